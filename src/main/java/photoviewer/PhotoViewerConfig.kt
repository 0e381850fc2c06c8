package photoviewer

import android.os.Parcelable
import android.widget.ImageView

/**
 * 图片预览页面配置信息<br></br>
 * images: 图片列表<br></br>
 * bigImageBinder: 大图展示器<br></br>
 * thumbnailBinder: 图片释放器<br></br>
 * startPosition: 初始位置<br></br>
 * pageListener: 页面改变回调<br></br>
 * targetView: 小图view<br></br>
 * selectionListener: 勾选监听<br></br>
 * pageKeyProvider: 页面位置对应的图片Key<br></br>
 * showIndicator: 是否显示指示器<br></br>
 * allowDismiss: 是否允许缩小消失<br></br>
 * scaleType: 缩放类型
 */
class PhotoViewerConfig<T : Parcelable>(
    /**
     * 图片列表
     */
    var images: List<T> = emptyList(),

    /**
     * 大图展示器
     */
    var bigImageBinder: ((ImageView, Int) -> Unit)?,

    /**
     * 清空ImageView并释放图片缓存
     */
    var thumbnailBinder: ((ImageView, Int) -> Unit)?,

    /**
     * 起始位置
     */
    var startPosition: Int = 0,

    /**
     * 被选中页面的监听
     */
    var pageListener: ((Int) -> Unit)? = null,

    /**
     * 是否显示指示器
     */
    var showIndicator: Boolean = true,

    /**
     * 是否允许缩小后消失
     */
    var allowDismiss: Boolean = true,

    /**
     * 小图view
     */
    var targetView: ImageView? = null,

    /**
     * 选择监听
     */
    var selectionListener: ((List<T>) -> Unit)? = null,

    /**
     * 缩放方式
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,

    /**
     * 页面位置和图片Key的映射器
     */
    var pageKeyProvider: ((Int) -> Any?)?,

    /**
     * 进入动画，页面布局完成后执行一次
     */
    var showAnimationBlock: (() -> Unit)? = null
)
