package app.ui.dialog.sheet.net.http.core;

import java.io.Serializable;

/** The parameters of one HTTP call, as Response keeps them. */
public class RequestParams implements Serializable {
}
