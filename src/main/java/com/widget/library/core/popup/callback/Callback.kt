/*
 * The outer interface has no members of its own; it only groups DownloadListener.
 */
package com.widget.library.core.popup.callback

interface Callback {
    /** A download that the page starts (MainFragment's speed-knowledge files). */
    interface DownloadListener {
        fun startDownload()
        fun onDownloadEnded()
    }
}
