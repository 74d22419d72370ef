/*
 * Holds an immutable pair of a display title and a code. The constructor rejects a null for either
 * through Kotlin's null check, which throws before any field is set.
 */
package com.solnero.welrla.test.entity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageModel {

    private final String title;
    private final String code;

    public LanguageModel(String title,String code){
        Intrinsics.checkNotNullParameter(title,"title");
        Intrinsics.checkNotNullParameter(code,"code");
        this.title = title;
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public final String getTitle() {
        return title;
    }
}
