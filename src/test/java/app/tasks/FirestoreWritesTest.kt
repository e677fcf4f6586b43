/*
 * Runs TaskRunnable under several kind numbers and checks the client's local store, the in-memory
 * server and the replies. Kinds 3, 4 and 7 run on the test thread with objects built here, and the
 * rest go through reply. i_2 keeps one Firestore per app name across tests, so each test uses its
 * own name to start empty.
 */
package app.tasks

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestoreException
import core.Client
import core.Component
import core.EventRelay
import core.Target
import io.flutter.plugins.firebase.firestore.DocumentOption
import io.flutter.plugins.firebase.firestore.f0_2
import io.flutter.plugins.firebase.firestore.h0_2
import io.flutter.plugins.firebase.firestore.i_2
import io.flutter.plugins.firebase.firestore.p_2
import io.flutter.plugins.firebase.firestore.t_2
import local.AllocatedTarget
import local.QueryPurpose
import mutation.PatchMutation
import mutation.Precondition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirestoreWritesTest {

    /**
     * Seeds or overwrites a document through kind 11. The default option sets neither merge nor
     * fields, so it replaces the whole document.
     */
    private fun set(app: t_2, path: String, data: Map<String, Any?>, option: DocumentOption = DocumentOption(null, null)) =
        reply(app, p_2(path, data, option), 11)

    /**
     * The client is created on first use of the app's Firestore.
     */
    private fun server(app: t_2) = i_2.a(app).client.server.documents

    @Test
    fun kind3HandsEventsOnlyToUnmutedRelays() {
        // After muted is set, the second run adds nothing, so only the first value and error pair
        // is recorded.
        val events = ArrayList<Any?>()
        val error = FirebaseFirestoreException("e", FirebaseFirestoreException.Code.NOT_FOUND, null)
        val relay = EventRelay { value, e -> events.add(value to e) }
        TaskRunnable(relay, "v", error, 3).run()
        relay.muted = true
        TaskRunnable(relay, "w", null, 3).run()
        assertEquals(listOf("v" to error), events)
    }

    @Test
    fun kind4WritesLocallyReportsAndFlushesToServer() {
        val client = Client()
        val changes = ArrayList<Any?>()
        client.syncEngine.callback!!.add(EventRelay { value, _ -> changes.add(value) })
        val source = TaskCompletionSource<Void>()
        // The masked second patch on c/a adds y beside x instead of replacing the document, giving
        // {x=1, y=2}, and the relay must see that result exactly once.
        val mutations = listOf(
            PatchMutation("c/a", mapOf("x" to 1), null, Precondition.NONE, emptyList()),
            PatchMutation("c/a", mapOf("y" to 2), listOf(FieldPath.b("y")), Precondition.NONE, emptyList()),
            PatchMutation("c/b", mapOf("z" to 3), null, Precondition.NONE, emptyList())
        )
        TaskRunnable(client, mutations, source, 4).run()
        val expected = mapOf("c/a" to mapOf("x" to 1, "y" to 2), "c/b" to mapOf("z" to 3))
        assertEquals(expected, client.localStore.documents)
        assertEquals(expected, client.server.documents)
        assertEquals(listOf(expected), changes)
        assertTrue(source.task.isSuccessful)
        // Nothing may remain waiting for the current user once the write has gone through.
        assertTrue(client.syncEngine.pendingWriteCallbacks[client.syncEngine.currentUser]!!.isEmpty())
    }

    @Test(expected = IllegalStateException::class)
    fun kind4RefusesWithoutCallback() {
        val client = Client()
        // Kind 4 must throw when the sync engine has no callback, even with no mutations.
        client.syncEngine.callback = null
        TaskRunnable(client, emptyList<Any>(), TaskCompletionSource<Void>(), 4).run()
    }

    @Test
    fun kind7AllocatesTargetIdAndCachesTarget() {
        val store = Component()
        store.store.runTransaction("earlier") {}
        val allocated = AllocatedTarget()
        val target = Target("c", null, null, null, -1, null, null)
        // After one earlier transaction, the new target data must carry sequence number 1, be the
        // object handed back in allocated and be cached under id 2.
        TaskRunnable(store, allocated, target, 7).run()
        assertEquals(2, allocated.targetId)
        assertEquals(4, store.targetIdGenerator.nextId)
        val data = store.targetCache.targets[2]!!
        assertSame(allocated.targetData, data)
        assertSame(target, data.target)
        assertEquals(1L, data.sequenceNumber)
        assertEquals(QueryPurpose.LISTEN, data.purpose)
    }

    @Test
    fun kind10DeletesLocallyAndOnServer() {
        val app = t_2("kind10")
        set(app, "c/a", mapOf("x" to 1))
        assertNull(reply(app, p_2("c/a"), 10))
        assertNull(server(app)["c/a"])
        assertNull(i_2.a(app).client.localStore.documents["c/a"])
    }

    @Test
    fun kind11SetsByMergeMergeFieldsOrOverwrite() {
        val app = t_2("kind11")
        val base = mapOf("a" to 1, "n" to mapOf("x" to 1, "y" to 2))
        for (path in listOf("c/merge", "c/fields", "c/overwrite")) assertNull(set(app, path, base))
        set(app, "c/merge", mapOf("n" to mapOf("x" to 9)), DocumentOption(true, listOf(listOf("a"))))
        set(app, "c/fields", mapOf("a" to 5, "b" to 6), DocumentOption(false, listOf(listOf("a"))))
        set(app, "c/overwrite", mapOf("b" to 7))
        assertEquals(mapOf("a" to 1, "n" to mapOf("x" to 9, "y" to 2)), server(app)["c/merge"])
        assertEquals(mapOf("a" to 5, "n" to mapOf("x" to 1, "y" to 2)), server(app)["c/fields"])
        assertEquals(mapOf("b" to 7), server(app)["c/overwrite"])
    }

    @Test
    fun kind13CommitsWritesTogetherInOrder() {
        val app = t_2("kind13")
        set(app, "c/old", mapOf("x" to 0))
        val writes = listOf(
            f0_2(h0_2.SET, "c/a", mapOf("x" to 1), DocumentOption(null, null)),
            f0_2(h0_2.UPDATE, "c/a", mapOf("y.z" to 2)),
            f0_2(h0_2.GET, "c/b"),
            f0_2(h0_2.DELETE_TYPE, "c/old")
        )
        assertNull(reply(app, writes, 13))
        // The SET and UPDATE on c/a apply in order and the GET adds no entry. The delete leaves
        // c/old as a null value rather than removing the key.
        assertEquals(mapOf("c/a" to mapOf("x" to 1, "y" to mapOf("z" to 2)), "c/old" to null), server(app))

        val broken = listOf(f0_2(h0_2.SET, "c/n", mapOf("x" to 1), DocumentOption(null, null)), f0_2(h0_2.SET, null))
        // A write without type or path fails the whole batch with code unknown, so c/n from its
        // first write never reaches the server.
        assertEquals("unknown", code(reply(app, broken, 13)))
        assertTrue("c/n" !in server(app))
    }

    @Test
    fun kind15UpdatesFieldPathsOrReportsErrors() {
        val app = t_2("kind15")
        set(app, "c/a", mapOf("a" to mapOf("b" to 1, "c" to 2)))
        // The dotted key a.b changes only b inside a, keeping c=2.
        assertNull(reply(app, p_2("c/a", mapOf("a.b" to 5)), 15))
        assertEquals(mapOf("a" to mapOf("b" to 5, "c" to 2)), server(app)["c/a"])

        // An empty update fails with code unknown. A missing document gives not-found and is
        // created nowhere.
        assertEquals("unknown", code(reply(app, p_2("c/a", emptyMap<String, Any>()), 15)))
        assertEquals("not-found", code(reply(app, p_2("c/missing", mapOf("x" to 1)), 15)))
        assertNull(i_2.a(app).client.localStore.documents["c/missing"])
        assertNull(server(app)["c/missing"])
    }
}
