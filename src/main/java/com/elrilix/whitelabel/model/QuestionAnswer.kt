/*
 * Wraps a user's answer to one question with its notes, corrective actions and party observed
 * answers, and sets modified once any of them really changes. Scalar setters replace the answer
 * with a copy, and list observers compare contents with listEquals.
 */
package com.elrilix.whitelabel.model

import android.text.TextUtils
import com.elrilix.whitelabel.extensions.listEquals
import com.elrilix.whitelabel.util.SectionContract
import kotlin.properties.Delegates

class QuestionAnswer(
        var user: User,
        val question: Question,
        var answer: Answer,
        notes: List<Note>,
        correctiveActions: List<CorrectiveAction>,
        partyObservedAnswers: List<PartyObservedAnswer>
) : SectionContract {
  /**
   * Marker type for each delegate's starting value, so observers can tell the first assignment
   * from a real edit.
   */
  class PlaceholderList<T> : ArrayList<T>()

  var modified = false
  /**
   * A replacement flags modified only when the old list was a real one and its contents differ.
   */
  var partyObservedAnswers: List<PartyObservedAnswer> by Delegates.observable(PlaceholderList()) { _, oldValue, newValue ->
    if(oldValue !is PlaceholderList<*> && !oldValue.listEquals(newValue)) modified = true
  }
  var notes: List<Note>  by Delegates.observable(PlaceholderList<Note>()) { _, oldValue, newValue ->
    if(oldValue !is PlaceholderList<*> && !oldValue.listEquals(newValue)) modified = true
  }
  var correctiveActions: List<CorrectiveAction> by Delegates.observable(PlaceholderList()) { _, oldValue, newValue ->
    if (oldValue is PlaceholderList<*>) return@observable
    if (!oldValue.listEquals(newValue)) modified = true
  }
  var deletedNotes: List<Note> = ArrayList()
  var deletedActions: List<CorrectiveAction> = ArrayList()
  var deletedPartyObservedAnswers: List<PartyObservedAnswer> = ArrayList()


  /**
   * The old values here are placeholders, so modified stays false; this block must stay below the
   * delegated properties, which initialize in textual order.
   */
  init {
    this.notes = notes
    this.correctiveActions = correctiveActions
    this.partyObservedAnswers = partyObservedAnswers
  }

  var state: AnswerValue
    get() = answer.answer
    set(value) {
      // Compared by reference; the answer is swapped for a copy, not changed in place.
      if (value !== state) {
        modified = true
        answer = answer.copy(answer = value)
      }
    }

  var severity: Int
    get() = answer.severity
    set(value) {
      if (value != answer.severity) {
        modified = true
        answer = answer.copy(severity = value)
      }
    }

  var reference: String?
    get() = answer.reference
    set(value) {
      // For example null to "" leaves the answer untouched, while null to "A" sets modified and
      // copies.
      if (value != answer.reference && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(answer.reference))) { // null and empty count as the same value
        modified = true
        answer = answer.copy(reference = value)
      }
    }

  var assignedTo: String?
    get() = answer.assignedTo
    set(value) {
      if (value != answer.assignedTo && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(answer.assignedTo))) { // null and empty count as the same value
        modified = true
        answer = answer.copy(assignedTo = value)
      }
    }

  /**
   * The answer's category id serves as the section header id.
   */
  override fun headerId(): Long {
    return answer.categoryId
  }


}
