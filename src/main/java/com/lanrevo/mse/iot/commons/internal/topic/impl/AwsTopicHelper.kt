/*
 * Builds publish topics and reads the key back. Splitting "brands/7/machines/abc/messages/1" on
 * "/" gives "abc" at index 3; a topic with fewer than four parts throws.
 */
package com.lanrevo.mse.iot.commons.internal.topic.impl

/**
 * Topics of one machine key: "brands/{brandId}/machines/{topicKey}/messages/{type}".
 */
class AwsTopicHelper(private val brandId: Int, private val topicKey: String) {

    fun getPublishTopic(type: Int): String = "brands/$brandId/machines/$topicKey/messages/$type"

    companion object {
        /** The machine key a publish topic was built for. */
        fun getAwsTopickeyFromPublishTopic(topic: String): String = topic.split("/")[3]
    }
}
