/*
 * Displays an HTML FAQ page bundled in the app's assets inside a WebView.
 */
package com.elrilix.whitelabel.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.databinding.ControllerFaqBinding

class FAQController : Controller() {

    private var _binding: ControllerFaqBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Each view creation inflates a new binding and reloads the asset page.
        _binding = ControllerFaqBinding.inflate(inflater, container, false)
        binding.webView.loadUrl("file:///android_asset/www/AppFAQ.html")
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is dropped only when the controller itself is destroyed.
        _binding = null
    }
}
