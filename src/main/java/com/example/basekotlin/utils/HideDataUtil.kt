package com.example.basekotlin.utils

/**
 * Masks personal numbers for display.
 */
object HideDataUtil {

    /**
     * Keeps the first and last 4 characters of an ID-card number, e.g. "1101********1234".
     */
    fun hideCardNo(cardNo: String?): String {
        if (cardNo == null || cardNo.length <= 8) return cardNo ?: ""
        return cardNo.take(4) + "*".repeat(cardNo.length - 8) + cardNo.takeLast(4)
    }

    /**
     * Keeps the first 3 and last 4 digits of a phone number, e.g. "138****5678".
     */
    fun hidePhoneNo(phoneNo: String?): String {
        if (phoneNo == null || phoneNo.length <= 7) return phoneNo ?: ""
        return phoneNo.take(3) + "****" + phoneNo.takeLast(4)
    }
}
