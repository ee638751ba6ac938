/*
 * Shows one news item, made up of a title, an optional image, the content and an email button, and
 * steps through news items in sequence. The options menu offers next while viewModel.nextNewsId is
 * set and done otherwise. Next marks the current item viewed and pushes a controller for the
 * following item. Done marks it viewed and replaces the whole back stack with a fresh main menu.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setImageURL
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import com.elrilix.whitelabel.widget.AspectRatioFrameLayout

class NewsController : BaseController<NewsViewModel> {
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: NewsViewModel) : super(viewModel)

    private val newsLayoutResId = R.layout.controller_news
    override val layoutResId: Int get() {
        return newsLayoutResId
    }

    override val menuResId: Int get() {
        // Evaluated on each read, so the menu follows nextNewsId: done when it is null, next
        // otherwise.
        return if (viewModel.nextNewsId == null) R.menu.done else R.menu.next
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<TextView>(R.id.tvTitle).text = viewModel.newsTitle
        val containerMedia = view.findViewById<AspectRatioFrameLayout>(R.id.containerMedia)
        // The media container appears when either URL is set. With only a video URL, the container
        // is visible but the image view below stays hidden.
        containerMedia.setVisible(viewModel.imageURL != null || viewModel.videoURL != null)
        if (viewModel.imageURL != null) {
            view.findViewById<ImageView>(R.id.imageView).setVisible(true)
            view.findViewById<ImageView>(R.id.imageView).setImageURL(viewModel.imageURL)
        } else {
            view.findViewById<ImageView>(R.id.imageView).setVisible(false)
        }
        view.findViewById<TextView>(R.id.tvContent)
            .apply {
                text = viewModel.getContent()
            }

        // Binds the button to sendEmailCommand for the lifetime of this controller.
        view.findViewById<Button>(R.id.btnEmail)
            .setRxCommand(this, viewModel.sendEmailCommand)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                finish()
                true
            }
            R.id.next -> {
                launchNext()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back on the first item (the root) is consumed, as on the main menu; on a later item it
     * returns to the one before.
     */
    override fun handleBack(): Boolean = router.backstackSize == 1 || super.handleBack()

    /**
     * nextNewsId!! throws when it is null; the next menu item that calls this is offered only
     * while the id is non-null. If create returns null, the current item is already marked viewed
     * but nothing is pushed.
     */
    fun launchNext() {
        viewModel.analytics.eventNewsSelectsNext()
        viewModel.markViewed()
        val news = NewsViewModel.create(viewModel.nextNewsId!!, viewModel.db)
        if (news != null) router.pushController(
            RouterTransaction.with(
                NewsController(
                    news
                )
            )
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )
    }

    fun finish() {
        viewModel.analytics.eventNewsSelectsDone()
        viewModel.markViewed()
        // setRoot discards the news back stack, so back from the main menu cannot return to a news
        // item.
        router.setRoot(
            RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                .pushChangeHandler(FadeChangeHandler())
        )
    }
}
