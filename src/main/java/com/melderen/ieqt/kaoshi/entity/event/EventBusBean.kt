package com.melderen.ieqt.kaoshi.entity.event

/** An EventBus message: tag is one of EventTagConfig's values, object1 its payload. */
class EventBusBean(val tag: Int, val object1: Any? = null)
