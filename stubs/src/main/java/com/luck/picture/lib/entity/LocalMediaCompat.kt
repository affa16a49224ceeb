// Stand-in for the LocalMedia(path, duration, chooseModel, mimeType) constructor of the picture
// selector's earlier 2.x releases, which the served v2.7.3 no longer has; callers import it with LocalMedia.
package com.luck.picture.lib.entity

fun LocalMedia(path: String?, duration: Long, chooseModel: Int, mimeType: String): LocalMedia =
    LocalMedia().apply {
        this.path = path
        this.duration = duration
        this.chooseModel = chooseModel
        this.mimeType = mimeType
    }
