/*
 * Exception carrying an integer code and no message or cause.
 */
package com.brirerex.vertuonext.machine.utils.error

class SdkError(val code: Int) : Exception()
