/*
 * Marks an available app update as REQUIRED through appUpdateAvailableTypeLiveData for its
 * observers.
 */
package com.velromex

import com.velromex.model.enums.AppUpdateAvailable

fun setAppUpdateRequired(model: MainActivityViewModel) { model.appUpdateAvailableTypeLiveData.value = AppUpdateAvailable.REQUIRED }
