package com.melderen.ieqt.kaoshi.loginAndVip.model

/** Posted on EventBus when the stored user or its VIP state has been reloaded. */
class UserEvent
