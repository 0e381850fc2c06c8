package app.draviria

import com.renlano.common.databean.markdata.MarkDataBean

/**
 * 供 [DraviRiaDelegate2] 回调页面
 */
interface MarkPageHost {

    /**
     * type 1 is the camera, 2 the album.
     */
    fun onDraviRiaResult(isCancel: Boolean, type: Int)

    fun releaseMarks(isRelease: Boolean)

    /**
     * state 2 and 4 end a pick; isShow tells whether the choice is still on screen.
     */
    fun onDraviRiaStateChanged(state: Int, isShow: Boolean)

    fun getPlayerState(): Int

    fun getDuration(): Long

    fun getMarkList(): List<MarkDataBean>?

    fun onStartPictureActivity(type: Int)

    fun pausePlay()

    /**
     * data is a MarkMetaData.
     */
    fun addDraviRia(data: Any?)

    fun getCurrentPlayTime(): Long

    fun addMultiDraviRia(pictureList: ArrayList<out Any?>): Int

    fun getSupportPictureTypes(): List<Int>
}
