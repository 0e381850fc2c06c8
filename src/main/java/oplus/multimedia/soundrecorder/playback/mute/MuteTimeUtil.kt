package oplus.multimedia.soundrecorder.playback.mute

/**
 * @Description 无声段时间计算工具类
 * 对于当前进度、前后无声段，有以下7种情况：
 * A. B. C. D. E. F. G.
 *                  |            ...|
 *         lastItem|    curItem    |
 *
 * A: currentPosition  <  lastItem.startTime
 * B: lastItem.startTime <= currentPosition  <  lastItem.endTime
 * C: lastItem.endTime <= currentPosition  <  curItem.startTime
 * D: curItem.startTime <= currentPosition  <  curItem.endTime(placeIndex = 0)
 * E: currentPosition >= curItem.startTime,  curItem is last item(placeIndex = size - 1)
 * F: currentPosition >= curItem.endTime, curItem is last item(placeIndex = size - 1)
 * G: currentPosition > curItem.endTime, curItem is not last item
 */
object MuteTimeUtil {

    /**
     * Expects items sorted by startTime and not overlapping. Returns the index of the item holding
     * value (both ends inclusive), else the first item starting after value; returns -1 when value
     * is past every item or the list is empty.
     */
    private fun binarySearch(list: List<MuteItem>, value: Long): Int {
        var i = 0
        var j = list.size - 1

        while (i <= j) {
            // Infix ushr binds looser than +, so this is (i + j) ushr 1; the unsigned shift keeps
            // the midpoint non-negative even if i + j overflows Int.
            val k = i + j ushr 1

            val pivotItem = list[k]

            val pivotStartTime = pivotItem.startTime
            val pivotEndTime = pivotItem.endTime

            if (value in pivotStartTime..pivotEndTime) {
                //'value' lies between 'pivotStartTime' and 'pivotEndTime': (pivotStartTime <= value <= pivotEndTime)
                return k
            } else {
                if (pivotItem.startTime > value) {
                    j = k - 1
                } else {
                    i = k + 1
                }
            }

            // Checked after the bounds move, so a pivot that already starts after value is
            // returned at once instead of narrowing further.
            val case1 = k == 0 && pivotItem.startTime > value
            val case2 = k > 0 && pivotItem.startTime > value && list[k - 1].startTime < value

            if (case1 || case2) {
                return k
            }
        }

        return -1
    }

    /**
     * @param list 无声段数据
     * @param currentPosition 当前进度(ms)
     * @return MuteInfo?
     */
    fun getMuteData(list: List<MuteItem>, currentPosition: Long): MuteInfo? {
        val index = binarySearch(list, currentPosition)
        return if (index != -1) {
            // Index 0 has no earlier silent item, so lastItem is null.
            if (index != 0) {
                // B C D E G
                MuteInfo(list[index - 1], list[index])
            } else {
                // D
                MuteInfo(null, list[0])
            }
        } else {
            null
        }
    }

    /**
     * 返回当前静音段的seek时间
     * @param currentPosition currentPosition
     * @param muteInfo MuteInfo
     * @return 返回的是seek时间，-1表示seek无效
     */
    fun getSeekTime(currentPosition: Long, muteInfo: MuteInfo): Long {
        val curEndTime = muteInfo.curItem.endTime
        val curStartTime = muteInfo.curItem.startTime
        // With curItem ending at 10000: position 5000 leaves 5000 ms, so the seek goes to 9500;
        // position 8500 leaves 1500 ms and gives -1. A valid seek always lands at least 1500 ms
        // ahead.
        if (currentPosition < curStartTime || curEndTime - currentPosition < 2_000) {
            //muteLength小于2秒不跳转， 防抖处理
            return -1
        }
        //seek到muteEndTime的前500ms，避免出现跳动过多
        return curEndTime - 500
    }

    /**
     * 判断当前无声段数据是否有效
     * @param currentPosition Long
     * @param muteInfo MuteInfo
     * @param list List<MuteItem>
     * @return Boolean
     */
    fun isMuteInfoValid(
        currentPosition: Long,
        muteInfo: MuteInfo,
        list: List<MuteItem>
    ): Boolean {

        val lastItem = muteInfo.lastItem

        if (currentPosition >= muteInfo.curItem.endTime) {
            //当前进度已经超过当前无声段结束时间，表示进度已经处于G，此时无声段不再有效，需重新计算
            return false
        }
        if (lastItem != null) {
            //muteInfo中有两个无声段信息，需检查当前进度是否已进入前一个无声段
            if (currentPosition >= lastItem.startTime && currentPosition < lastItem.endTime) {
                //满足B的条件，更新当前无声段信息
                muteInfo.curItem = lastItem
                // Moves the window back one item in place. indexOf uses equals; if lastItem is the
                // first item or not found, lastItem becomes null.
                val currentIndex = list.indexOf(lastItem)
                muteInfo.lastItem = if (currentIndex >= 1) list[currentIndex - 1] else null
            } else if (currentPosition < lastItem.startTime) {
                //满足A条件，表示进度处于A的位置，此时不需要进行静音处理
                return false
            }
        }
        // Reached in C and D, and after the shift for B.
        return true
    }
}
