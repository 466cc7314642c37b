/*
 * Ranking item and sort entry shapes whose fields all have defaults, so an item can be made with
 * no arguments; ad 1 marks an ad row and zan holds the rank text shown by RankAdapter.
 */
package com.galbenix.ui_cm.video.bean

class VideoDiscvoer {
    class Rescont {
        class DataItem {
            var id = 0
            var title = ""
            var ad = 0
            var imgpath = ""
            var url = ""
            var coverpath = ""
            var playtimes = 0
            var pageviews = 0
            var createdAt = ""
            var zan = ""
        }
    }
}

class VideoSort {
    class RescontItem(var name: String = "")
}
