/*
 * An exception carrying only an integer code; its message stays null, since Exception() gets none.
 */
package com.lanrevo.mse.iot.msl.mock.utils.error

class SdkError(val code: Int) : Exception()
