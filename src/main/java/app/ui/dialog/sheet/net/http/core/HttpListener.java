package app.ui.dialog.sheet.net.http.core;

/** The listener that one HTTP call reports to, as Response keeps it. */
public interface HttpListener {
}
