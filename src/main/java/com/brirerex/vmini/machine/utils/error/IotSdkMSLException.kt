/*
 * An Exception subclass that adds nothing beyond the message string it is given.
 */
package com.brirerex.vmini.machine.utils.error

class IotSdkMSLException(message: String):Exception(message)
