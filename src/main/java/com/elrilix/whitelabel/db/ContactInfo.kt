package com.elrilix.whitelabel.db

/**
 * Contact details of an answer's assignee. The answer table does not store them, so AnswerReader
 * always hands over empty lists of these.
 */
class ContactInfo
