/*
 * Maps each kind of synchronizable record to a stored string and a numeric id. It also resolves
 * values from stored strings, or from the owner-type enums of signatures, sketches and images. The
 * owner mappings let an attached item point at the sync type of the record it belongs to.
 */
package com.elrilix.whitelabel.synchelper.model

import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.SketchOwnerType

/**
 * dbValue is the string that fromDbValue matches against; id is a separate integer, numbered 1 to
 * 20 in declaration order here.
 */
enum class SynchronizationType(val dbValue: String, val id: Int) {
    REPORT("report", 1),
    REPORT_FIELD("reportField", 2),
    SIGNATURE("signature", 3),
    SKETCH("sketch", 4),
    MAP_SNAPSHOT("map_snapshot", 5),
    IMAGE("image", 6),
    MULTI_ANSWER("reportField2MultiAnswer", 7),
    TOOLBOX_TALK("toolboxTalk", 8),
    TOOLBOX_NOTE("toolboxNote", 9),
    NOTE("note", 10),
    CORRECTIVE_ACTION("correctiveAction", 11),
    INTERNAL_ASSIGNEE("internalAssignee", 12),
    ANSWER("answer", 13),
    OBSERVATION("observation", 14),
    LESSON("lesson", 15),
    EXTERNAL_ASSIGNEE("externalAssignee", 16),
    OBSERVATION_NOTE("observationNote", 17),
    FILE_ATTACHMENT("file", 18),
    PARTY_OBSERVED_ANSWER("partyObservedAnswer", 19),
    OBSERVATION_WILDCARD("observationWildcard", 20);

    companion object {
        fun fromDbValue(value: String?): SynchronizationType? {
            // Scans every constant and keeps the first whose dbValue equals the input. No dbValue
            // is null, so a null input yields null, as does any unknown string.
            return values().filter { it.dbValue == value }.firstOrNull()
        }

        fun fromSignatureOwner(ownerType: SignatureOwnerType): SynchronizationType {
            // The when covers the owner enum with no else branch, so adding an owner constant
            // stops compilation until a branch is added here and in the sketch and image mappings.
            return when (ownerType) {
                SignatureOwnerType.REPORT_FIELD -> REPORT_FIELD
                SignatureOwnerType.ANSWER -> ANSWER
                SignatureOwnerType.OBSERVATION -> OBSERVATION
                SignatureOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
            }
        }

        fun fromSketchOwner(ownerType: SketchOwnerType): SynchronizationType {
            return when (ownerType) {
                SketchOwnerType.REPORT_FIELD -> REPORT_FIELD
                SketchOwnerType.ANSWER -> ANSWER
                SketchOwnerType.OBSERVATION -> OBSERVATION
                SketchOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
            }
        }

        fun fromImageOwner(ownerType: ImageOwnerType): SynchronizationType {
            return when (ownerType) {
                ImageOwnerType.LESSON -> LESSON
                ImageOwnerType.ANSWER -> ANSWER
                ImageOwnerType.REPORT_FIELD -> REPORT_FIELD
                ImageOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
                ImageOwnerType.SIGNATURE -> SIGNATURE
                ImageOwnerType.SKETCH -> SKETCH
                // map snapshots are synchronized as part of their report field
                ImageOwnerType.MAP_SNAPSHOT -> REPORT_FIELD
            }
        }
    }
}
