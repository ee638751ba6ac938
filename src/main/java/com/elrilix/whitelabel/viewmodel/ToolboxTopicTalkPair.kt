package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic

/**
 * A toolbox talk with the topic it was given on.
 */
data class ToolboxTopicTalkPair(val topic: ToolboxTopic, val talk: ToolboxTalk)
