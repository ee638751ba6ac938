/*
 * Each subclass passes one fixed message to the base. The base keeps it as errorMessage and also
 * gives it to Exception, so message returns the same text. Catching the base class covers all four
 * subclasses.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * A lesson that cannot be saved yet; LessonController shows errorMessage.
 */
open class LessonVerificationException(val errorMessage: String) : Exception(errorMessage)

class TypeNotEnteredException : LessonVerificationException("Please choose a type before saving.")

class CategoryNotEnteredException : LessonVerificationException("Please choose a category before saving.")

class PriorityNotEnteredException : LessonVerificationException("Please choose a priority before saving.")

class DescriptionNotEnteredException : LessonVerificationException("Please enter a description before saving.")
