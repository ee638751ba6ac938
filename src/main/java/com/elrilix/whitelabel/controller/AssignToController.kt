/*
 * Lists contacts for choosing an assignee, building on SearchableListController with search
 * highlighting turned off. On binding it asks for READ_CONTACTS if it is not held, and once it is
 * held it tells the view model to load contacts. Tapping a row passes that contact's email to the
 * target controller, which must implement AssignToListener, then pops this controller.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.viewmodel.AssignToViewModel
import com.elrilix.whitelabel.viewmodel.Contact

class AssignToController : SearchableListController<Contact, AssignToViewModel>
{
	companion object
	{
		val REQUEST_PERMISSION_CONTACTS = 8
	}

	constructor(viewModel: AssignToViewModel, target: Controller) : super(viewModel)
	{
		// The target must implement AssignToListener, or the cast in bindViewHolder throws when a
		// row is tapped.
		targetController = target
	}

	constructor(bundle: Bundle) : super(bundle)

	override fun onBindView(view: View, viewState: Bundle?)
	{
		super.onBindView(view, viewState)

		doQueryWithContactsPermission()
	}

	override fun bindViewHolder(viewHolder: ViewHolder, data: Contact)
	{
		super.bindViewHolder(viewHolder, data)

		viewHolder.itemView.setOnClickListener {
			(targetController as AssignToListener).onAssignToPicked(data.email)
			router.popController(this)
		}
	}

	override fun highlightSearch() : Boolean
	{
		return false
	}

	private fun doQueryWithContactsPermission()
	{
		if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_PERMISSION_CONTACTS)
		}
		else
		{
			viewModel.onContactsPermissionGranted()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int,
	                                        permissions: Array<out String>,
	                                        grantResults: IntArray)
	{
		if (requestCode == REQUEST_PERMISSION_CONTACTS)
		{
			// A grant re-runs the check, which then reaches onContactsPermissionGranted; a denial
			// or an empty result leaves the list unloaded, and other request codes go to the
			// superclass.
			if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				doQueryWithContactsPermission()
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
	}

	public interface AssignToListener
	{
		fun onAssignToPicked(email: String)
	}
}
