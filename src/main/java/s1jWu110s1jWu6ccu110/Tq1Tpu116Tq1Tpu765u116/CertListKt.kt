package s1jWu110s1jWu6ccu110.Tq1Tpu116Tq1Tpu765u116

/** A copy of the list (CertDataLoader keeps the copy, not the response's list). */
fun <T> List<T>.`CKW2zĻCKW2zǌĻ`(): List<T> = ArrayList(this)
