package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.model.TimeAndMaterialForTicketData
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * J25: a time-and-materials ticket. The project comes from the downloaded projects; saving uploads
 * the signature, posts tickets/ with the totals and then one tm_hours/ row per line.
 */
@RunWith(RobolectricTestRunner::class)
class TMTicketsTest {

    private val backend = JobRun.backend(JobTestSupport.seed())

    @After
    fun stopBackend() = JobRun.stop(backend)

    @Test
    fun ticketAndItsLinesArePosted() {
        val (app, user) = JobTestSupport.login()
        app.syncManager.fetchProjects(true)
        val vm = TMTicketsViewModel.create()
        assertTrue("projects not loaded", JobRun.waitFor { vm.projectNameList.value.size == 2 })
        vm.project.value = vm.projectNameList.value.single { it.name == "River Bridge" }

        vm.projectInfoDate.value = Date()
        vm.clientPO.value = "PO-77"
        vm.description.value = "Extra railing"
        vm.isWorkCompleted.value = true
        vm.addRegularHours(TimeAndMaterialForTicketData("Welder", 2f, 3f, 50f))
        vm.totalRegularHours.value = 300f
        vm.addOvertimeHours(TimeAndMaterialForTicketData("Welder", 1f, 2f, 75f))
        vm.totalOvertimeHours.value = 150f
        vm.addMaterial(TimeAndMaterialForTicketData("Steel rail", 4f, null, 25f))
        vm.totalMaterial.value = 100f
        vm.markup.value = 10f
        assertEquals(605f, vm.grandTotal.value, 0.001f)
        vm.signedName.value = "Alice Walker"
        vm.signed.value = true
        assertTrue(vm.enableToSave.value)

        vm.saveTM(JobTestSupport.signatureFile(app))
        assertTrue("ticket not saved", JobRun.waitFor { vm.saved.value })

        val ticket = backend.collection("tickets").single()
        assertEquals(11L, ticket.get("project").asLong)
        assertEquals("PO-77", ticket.get("client_po_number").asString)
        assertEquals("Extra railing", ticket.get("description").asString)
        assertEquals(605.0, ticket.get("total").asDouble, 0.001)
        assertEquals(10.0, ticket.get("markup_percentage").asDouble, 0.0)
        assertEquals(user.id, ticket.get("user").asLong)
        assertEquals(backend.collection("image_upload").single().get("id").asLong, ticket.get("signature_image").asLong)
        val lines = backend.collection("tm_hours").sortedBy { it.get("type").asString }
        assertEquals(listOf("m", "o", "r"), lines.map { it.get("type").asString })
        lines.forEach { assertEquals(ticket.get("id").asLong, it.get("ticket").asLong) }
        assertEquals(10800, lines.single { it.get("type").asString == "r" }.get("seconds").asInt)
    }
}
