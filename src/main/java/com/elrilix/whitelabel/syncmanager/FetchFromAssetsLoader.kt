/*
 * Seeds the local database from bundled JSON assets. Every file under preload_data/categories is
 * parsed as a list of Category and inserted into the category table, and then every file under
 * preload_data/questions is inserted as Question rows. All inserts run inside one database
 * transaction. The class is a function that takes an RxJava Emitter, so it can back an Observable;
 * after the commit it emits one Unit and completes.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Question
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import rx.Emitter

internal class FetchFromAssetsLoader(private val manager: FetchDataManager) : (Emitter<Unit>) -> Unit {
    override fun invoke(emitter: Emitter<Unit>) {
        val assets = manager.context.assets
        val db = manager.openHelper.writableDatabase
        db.beginTransaction()
        // Categories are loaded before questions, and each asset file must hold a JSON array of
        // the matching model.
        for (fileName in assets.list("preload_data/categories")!!) {
            assets.open("preload_data/categories/$fileName").use { inputStream ->
                val categories: MutableList<Category> = manager.gson.fromJson<MutableList<Category>>(BufferedReader(InputStreamReader(inputStream)), object : TypeToken<List<Category>>() {}.type)
                for (category in categories) {
                    // The put resolver's mapping turns each model into ContentValues, so the
                    // columns written here match those used elsewhere through ObjectMapping.
                    db.insert(CategoryTable.TABLE_NAME, null, ObjectMapping.CATEGORY.putResolver.mapToContentValues(category, null))
                }
            }
        }
        for (fileName in assets.list("preload_data/questions")!!) {
            assets.open("preload_data/questions/$fileName").use { inputStream ->
                val questions: MutableList<Question> = manager.gson.fromJson<MutableList<Question>>(BufferedReader(InputStreamReader(inputStream)), object : TypeToken<List<Question>>() {}.type)
                for (question in questions) {
                    db.insert(QuestionTable.TABLE_NAME, null, ObjectMapping.QUESTION.putResolver.mapToContentValues(question, null))
                }
            }
        }
        // Marking success before endTransaction commits every insert together; without it, all
        // rows would be rolled back.
        db.setTransactionSuccessful()
        db.endTransaction()
        // Subscribers are told of completion only after the commit.
        emitter.onNext(Unit)
        emitter.onCompleted()
    }
}
