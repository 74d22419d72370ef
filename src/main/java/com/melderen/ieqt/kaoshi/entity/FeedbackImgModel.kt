/*
 * Pairs a picker MediaModel with a mutable Boolean; both must be passed to the constructor.
 */
package com.melderen.ieqt.kaoshi.entity

import com.doris.media.picker.model.MediaModel

class FeedbackImgModel(var mediaModel: MediaModel, var isAdd: Boolean) {//是否为添加图片
}
