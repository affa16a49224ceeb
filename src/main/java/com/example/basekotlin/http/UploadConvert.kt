/*
 * Turns local file paths into multipart parts sent as application/octet-stream, one part per path
 * in list order; an empty list gives no parts.
 */
package com.example.basekotlin.http

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Files to multipart parts, each sent under the form field "file".
 */
object UploadConvert {

    /**
     * The part's filename is the last segment of the path.
     */
    fun getMultipartBody(path: String): MultipartBody.Part {
        val file = File(path)
        return MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)
        )
    }

    fun getMultipartBodyForPath(paths: List<String>): List<MultipartBody.Part> = paths.map { getMultipartBody(it) }
}
