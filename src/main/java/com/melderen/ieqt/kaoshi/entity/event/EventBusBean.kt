package com.melderen.ieqt.kaoshi.entity.event

/** An EventBus message: tag is one of EventTagConfig's values, payload its data. */
class EventBusBean(val tag: Int, val payload: Any? = null)
