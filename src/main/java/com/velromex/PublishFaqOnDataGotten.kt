/*
 * Republishes model.faq through faqLiveData, with the same effect as publishFaq.
 */
package com.velromex

fun publishFaqOnDataGotten(model: MainActivityViewModel) {
    model.faqLiveData.value = model.faq
}
