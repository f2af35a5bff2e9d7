/*
 * Marks an available app update as OPTIONAL through appUpdateAvailableTypeLiveData for its
 * observers.
 */
package com.velromex

import com.velromex.model.enums.AppUpdateAvailable

fun setAppUpdateOptional(model: MainActivityViewModel) { model.appUpdateAvailableTypeLiveData.value = AppUpdateAvailable.OPTIONAL }
