/*
 * Receives an incoming intent, hands any non-empty data URI string to a new DeepLinkViewModel for
 * saving, then opens MainActivity and finishes itself, so this screen does not stay on the back
 * stack.
 */
package com.elrilix.whitelabel

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.DeepLinkValidator
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel

class DeepLinkActivity : AppCompatActivity() {

    companion object {

        const val TAG = "DeepLinkActivity"
    }

    private var deepLinkValidator: DeepLinkValidator? = null

    lateinit var viewModel: DeepLinkViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DaggerService.getAppComponent().inject(this)
        setContentView(R.layout.deeplink_activity)

        viewModel = DeepLinkViewModel()

        validateData()

    }

    private fun validateData(){
        val action: String? = intent?.action

        val data: String? = intent?.data?.toString()

        // Null or empty data skips saving, and both branches end in moveToAuth, so navigation
        // happens whether or not a link was present.
        if (data.isNullOrEmpty()){
            moveToAuth()
        } else {
            viewModel.saveDeepLink(data)

            moveToAuth()
        }
    }


    private fun moveToAuth() {
        startActivity(Intent(this@DeepLinkActivity, MainActivity::class.java))
        finish()
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
