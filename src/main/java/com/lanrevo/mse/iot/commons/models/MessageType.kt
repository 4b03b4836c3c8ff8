/*
 * AwsTopicHelper.getPublishTopic ends each topic with an Int type such as these.
 */
package com.lanrevo.mse.iot.commons.models

/**
 * The message kinds sent to the data hub, by the number carried under "T".
 */
enum class MessageType(val type: Int) {
    TELEMETRY(1),
    ANALYTICS(2),
    CHECK_FOR_UPDATES(3),
}
