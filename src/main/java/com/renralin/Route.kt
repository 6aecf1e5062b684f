/*
 * Collects route strings as compile-time constants, grouped by prefix: page/, flexible/ and
 * action/, plus splash and email-confirmation. Because each is a const val, its value is inlined
 * where it is used, so a change needs callers recompiled.
 */
package com.renralin

object Route {
    const val splash = "splash"
    const val emailConfirmation = "email-confirmation"
    const val pageAll = "page/*"
    const val pageTabs = "page/tabs"
    const val pageCustom = "page/custom"
    const val pageFlex = "page/flex"
    const val pageAlert = "page/alert"
    const val pageValidateForm = "page/validate-form"
    const val pageShare = "page/share"
    const val flexibleAll = "flexible/*"
    /**
     * Its name starts with action, but its value uses the page/ prefix.
     */
    const val actionActionSheet = "page/actionsheet"
    const val actionsLink = "action/link"
    const val actionsApi = "action/api"
    const val actionSendEmail = "action/send_email"
    const val actionSwitchTab = "action/switch_tab"
    const val actionReloadTab = "action/reload_tab"
    const val actionRequestLocation = "action/location"
    const val actionRequestNotifications = "action/notifications"
    const val actionRateApp = "action/rateapp"
    const val actionRequestAdformrequest = "action/adformrequest"
    const val actionRequestBluetooth = "action/bluetooth"
    const val actionRefresh = "action/refresh"
    const val actionAddEvent = "action/addevent"
    const val actionDynamicState = "action/dynamic_state"
    /**
     * The names from here through injectedWeb drop the action prefix, but their values still start
     * with action/.
     */
    const val usageRequest = "action/usagerequest"
    const val pinchPrivacy = "action/pinchprivacy"
    const val injectedWeb = "action/injected-web"
    const val actionPhoneAuthNumber = "action/phoneauthnumber"
    const val actionPhoneAuthCode = "action/phoneauthcode"
    const val actionComplex = "action/complex"
    const val actionAuth = "action/auth"
}
