package com.velromex.chat

const val SHARED_PREF_KEY_CHAT_TOKEN = "chat_token"
const val SHARED_PREF_KEY_GREETINGS_MSG_DATE = "greetings msg date"
const val SHARED_PREF_KEY_CHAT_WORKING_HOURS = "chat working hours"
const val SHARED_PREF_KEY_CHAT_ENABLED = "chat enabled"
const val SHARED_PREF_KEY_CHAT_USER_ID = "chat_user_id"
const val SHARED_PREF_KEY_READ_SEQ = "read seq"
