package sylaFen.Tq1Tpu116Tq1Tpu765u116.cKisZ5u100cKisZ5ube7u100

import java.util.Objects

fun <T> requireNotNull(value: T?, message: String): T {
    // Throws NullPointerException carrying message when value is null; otherwise returns value.
    return Objects.requireNonNull(value, message)!!
}
