/*
 * Client message kinds; the lowercased name without _MSG becomes the sent JSON key.
 */
package com.velromex.chat.enums

enum class ClientMessage {
    HI_MSG,
    ACC_MSG,
    LOGIN_MSG,
    SUB_MSG,
    LEAVE_MSG,
    PUB_MSG,
    GET_MSG,
    SET_MSG,
    DEL_MSG,
    NOTE_MSG
}
