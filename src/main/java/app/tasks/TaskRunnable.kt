/*
 * Packs an integer kind and three untyped values into a Runnable, so one class can carry many
 * unrelated jobs to an executor or thread. run() switches on kind and casts first, second and
 * third to the types that branch expects. The branches cover Firestore local writes, named
 * queries, bundle loading and target allocation, and Flutter plugin requests that block on a Task
 * and answer through a reply object. Others handle capture option updates and camera callbacks, an
 * emoji font load, and request bookkeeping. Instances share no state, and each branch touches only
 * its own three values and what they reference. A wrong pairing of kind and values fails with
 * ClassCastException when run() executes, not when the object is built.
 */
package app.tasks

import android.hardware.camera2.CameraCaptureSession
import android.support.v4.media.session.a_2
import android.util.Log
import android.view.Surface

import androidx.lifecycle.d1_2
import androidx.lifecycle.e0_2

import bundle.BundleLoader
import bundle.BundleMetadata
import bundle.BundleReader
import bundle.NamedQuery

import capture.CaptureEntry
import capture.CaptureProcessor

import common.CallbackHolder
import common.DeviceInfo
import common.LambdaTask

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.LoadBundleTaskProgress
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.a1_2
import com.google.firebase.firestore.i0

import config.CaptureOptions

import converters.Converters

import core.Client
import core.ClientTask
import core.Component
import core.EventRelay
import core.LocalWriteSupplier
import core.Query
import core.Target
import core.TaskForwarder

import emoji.LoaderCallback

import errors.Errors

import firebase.App
import firebase.Timestamp

import fonts.LoadCallbackAdapter

import futures.Completer

import indexing.IndexManagerHolder

import io.flutter.plugins.firebase.auth.n_2
import io.flutter.plugins.firebase.auth.s_2
import io.flutter.plugins.firebase.firestore.f0_2
import io.flutter.plugins.firebase.firestore.h0_2
import io.flutter.plugins.firebase.firestore.i_2
import io.flutter.plugins.firebase.firestore.p_2
import io.flutter.plugins.firebase.firestore.t_2
import io.flutter.plugins.firebase.firestore.w_2

import listeners.RequestListener

import local.AllocatedTarget
import local.LocalWriteResult
import local.QueryPurpose
import local.TargetData

import mutation.DeleteMutation
import mutation.Mutation
import mutation.PatchMutation
import mutation.Precondition

import parsing.PigeonParser

import processing.StreamProcessor

import requests.RequestMonitor

import results.Reply

import session.StateCallbackAdapter

import shared.CallableTask
import shared.PluginUsers
import shared.WriteBatch

import text.EmojiConfig

import tracking.TrackedRequest

import util.Logger

import java.io.IOException
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/** Runs one of several small jobs, chosen by [kind], on the three values it was given. */
class TaskRunnable : Runnable {

    /**
     * Selects the branch in run(). Values 0 to 23 each have their own branch, and any other value
     * runs the final request-monitor branch.
     */
    val kind: Int
    /**
     * The three slots are stored untyped, so their meaning and cast target depend entirely on
     * kind. Slot order is not always parameter order: kind 2 keeps the id in second and the
     * observer in third.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        // In this general form the caller picks kind and must place the values in the slots the
        // matching branch casts. Nothing is checked here.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * This constructor fixes kind to 2 and stores id in second and observer in third, matching the
     * casts in branch 2.
     */
    constructor(devices: ArrayList<*>, observer: e0_2, id: String?) {
        this.kind = 2
        this.first = devices
        this.third = observer
        this.second = id
    }

    /**
     * This constructor fixes kind to 16, the CaptureProcessor option update. The same argument
     * shape with a StreamProcessor selects kind 19 through the next constructor.
     */
    constructor(processor: CaptureProcessor, options: CaptureOptions, completer: Completer) {
        this.kind = 16
        this.first = processor
        this.second = options
        this.third = completer
    }

    /**
     * This constructor fixes kind to 19, the StreamProcessor counterpart of kind 16.
     */
    constructor(processor: StreamProcessor, options: CaptureOptions, completer: Completer) {
        this.kind = 19
        this.first = processor
        this.second = options
        this.third = completer
    }

    override fun run() {
        // Each branch casts its own values. A mismatch throws ClassCastException out of run()
        // rather than being reported to any callback or reply.
        when (kind) {
            0 -> {
                // Passes the possibly null user id to zzo and completes the source with null. An
                // Exception from that call fails the source instead, so waiters always get an
                // outcome.
                val owner = this.first as AnalyticsPlugin
                val userId = this.second as String?
                val result = this.third as TaskCompletionSource<Any?>
                try {
                    owner.analytics.a.zzo(userId)
                    result.setResult(null)
                } catch (e: Exception) {
                    result.setException(e)
                }
            }

            1 -> {
                // The error takes precedence: when it is non-null, value is ignored even if
                // present. A null error with a null list still calls onResult(null).
                val error = this.first as Throwable?
                val holder = this.second as CallbackHolder
                val value = this.third as List<*>?
                if (error != null) {
                    holder.callback.onError(error)
                } else {
                    holder.callback.onResult(value)
                }
            }

            2 -> {
                val devices = this.first as ArrayList<*>
                val observer = this.third as e0_2
                val id = this.second as String?
                try {
                    // Takes the first device whose id() equals id, so a null id matches only a
                    // device with a null id. Elements are cast to DeviceInfo one at a time, so a
                    // foreign element before the match throws ClassCastException, which is not
                    // caught here.
                    val device = devices.firstOrNull { (it as DeviceInfo).id() == id } as DeviceInfo?
                    if (device != null) {
                        val liveData = device.liveState()
                        if (liveData != null) {
                            // A missing device or missing live state registers nothing. An
                            // IllegalArgumentException from the lookup or from j is swallowed,
                            // leaving observer unattached.
                            liveData.j(observer)
                        }
                    }
                } catch (ignored: IllegalArgumentException) {
                }
            }

            3 -> {
                val relay = this.first as EventRelay
                val value = this.second
                val error = this.third as FirebaseFirestoreException?
                if (!relay.muted) {
                    relay.listener.onEvent(value, error)
                }
            }

            4 -> {
                val client = this.first as Client
                val mutations = this.second as List<*>
                val callback = this.third as TaskCompletionSource<*>
                val syncEngine = client.syncEngine
                // This check runs before the transaction, so anything it throws stops the write
                // before the store is touched.
                syncEngine.requireCallback("writeMutations")
                val localStore = syncEngine.store
                // One wall-clock write time is shared by every mutation in this batch.
                val writeTime = Timestamp(Date())
                // The keys go into a set, so repeated documents count once. For example, mutations
                // on a, b and a give the keys {a, b}.
                val keys = HashSet<Any?>()
                for (mutation in mutations as List<Mutation>) {
                    keys.add(mutation.key)
                }
                // The local write runs as one persistence transaction. Its result carries the new
                // batch id and the changed documents used below.
                val batch = localStore.store.runTransactionForResult(
                    "Locally write mutations",
                    LocalWriteSupplier(localStore, keys, mutations, writeTime)
                ) as LocalWriteResult
                val batchId = batch.batchId
                // Callbacks are indexed by current user and then by batch id, and the inner map is
                // created on a user's first write. The callback is only stored here and is not
                // completed.
                val batches = syncEngine.pendingWriteCallbacks
                var userBatches = batches[syncEngine.currentUser]
                if (userBatches == null) {
                    userBatches = HashMap()
                    batches[syncEngine.currentUser] = userBatches
                }
                userBatches[batchId] = callback
                // Snapshots with the local change are emitted before flushWrites is called, so
                // listeners see the pending write first.
                syncEngine.emitNewSnapshots(batch.changes, null)
                syncEngine.remoteStore.flushWrites()
            }

            5 -> {
                val client = this.first as Client
                val name = this.second as String?
                val callback = this.third as TaskCompletionSource<Any?>
                val localStore = client.localStore
                // The lookup runs in a transaction through CallableTask(19, ...). An unknown name
                // yields null, and the source then completes with null rather than failing.
                val namedQuery = localStore.store.runTransactionForResult(
                    "Get named query",
                    CallableTask(19, localStore, name)
                ) as NamedQuery?
                if (namedQuery != null) {
                    val bundledQuery = namedQuery.bundledQuery
                    val target = bundledQuery.target
                    // The Query is rebuilt from the stored target fields. limitType comes from the
                    // bundled query rather than from the target.
                    callback.setResult(
                        Query(
                            target.path, target.collectionGroup, target.filters, target.orderBy,
                            target.limit, bundledQuery.limitType, target.startAt, target.endAt
                        )
                    )
                } else {
                    callback.setResult(null)
                }
            }

            6 -> {
                val client = this.first as Client
                val reader = this.second as BundleReader
                val input = reader.input
                val task = this.third as LoadBundleTask
                val syncEngine = client.syncEngine
                val localStore = syncEngine.store
                val persistence = localStore.store
                // The outer try/finally closes the reader's input after success and after a
                // reported failure alike. An IOException from close is only logged.
                try {
                    try {
                        var metadata: BundleMetadata? = reader.metadata
                        // Metadata is read lazily, and the first element must be BundleMetadata or
                        // loading fails. bytesRead is then reset to 0, so the metadata's own bytes
                        // are not counted as document progress.
                        if (metadata == null) {
                            val element = reader.readElement()
                            if (element !is BundleMetadata) {
                                throw reader.fail("Expected first element in bundle to be a metadata object")
                            }
                            metadata = element
                            reader.metadata = metadata
                            reader.bytesRead = 0L
                        }
                        // When CallableTask(18, ...) returns true, nothing is read or applied, and
                        // control goes straight to the final SUCCESS report with full totals.
                        if (!(persistence.runTransactionForResult(
                                "Has newer bundle",
                                CallableTask(18, localStore, metadata)
                            ) as Boolean)
                        ) {
                            // The first report shows 0 documents and 0 bytes loaded against the
                            // metadata totals, in the RUNNING state.
                            task.c(
                                LoadBundleTaskProgress(
                                    0, metadata.totalDocuments, 0L, metadata.totalBytes, null,
                                    LoadBundleTaskProgress.TaskState.RUNNING
                                )
                            )
                            val loader = BundleLoader(localStore, metadata)
                            // previousBytes holds the reader's count after the last element, so
                            // each element is charged only the bytes it added. With counts of 120
                            // and then 300, the second element is passed 180.
                            var previousBytes = 0L
                            while (true) {
                                if (reader.metadata == null) {
                                    val first = reader.readElement()
                                    if (first !is BundleMetadata) {
                                        throw reader.fail("Expected first element in bundle to be a metadata object")
                                    }
                                    reader.metadata = first
                                    reader.bytesRead = 0L
                                }
                                // A null element means the bundle is exhausted and ends the loop.
                                val element = reader.readElement() ?: break
                                val bytesRead = reader.bytesRead
                                val progress = loader.addElement(element, bytesRead - previousBytes)
                                // addElement can return null, and then no intermediate progress is
                                // reported for that element.
                                if (progress != null) {
                                    task.c(progress)
                                }
                                previousBytes = bytesRead
                            }
                            // Changes are applied and emitted only after every element was read.
                            // An exception mid-stream skips this and the save transaction and goes
                            // to the catch below.
                            syncEngine.emitNewSnapshots(loader.applyChanges(), null)
                            persistence.runTransaction("Save bundle", LambdaTask(22, localStore, metadata))
                        }
                        // The success report gives documents and bytes equal to the metadata
                        // totals, on both the loaded path and the skipped path.
                        task.b(
                            LoadBundleTaskProgress(
                                metadata.totalDocuments, metadata.totalDocuments,
                                metadata.totalBytes, metadata.totalBytes, null,
                                LoadBundleTaskProgress.TaskState.SUCCESS
                            )
                        )
                    } catch (e: Exception) {
                        // Any Exception, including those built by reader.fail, is logged and
                        // reported as INVALID_ARGUMENT with the original exception as cause.
                        Logger.warn("Firestore", "Loading bundle failed : %s", e)
                        task.a(
                            FirebaseFirestoreException(
                                "Bundle failed to load",
                                FirebaseFirestoreException.Code.INVALID_ARGUMENT,
                                e
                            )
                        )
                    }
                } finally {
                    try {
                        input.close()
                    } catch (e: IOException) {
                        Logger.warn("SyncEngine", "Exception while closing bundle", e)
                    }
                }
            }

            7 -> {
                val localStore = this.first as Component
                val allocated = this.second as AllocatedTarget
                val target = this.third as Target
                // Target ids advance by two, so every id keeps the parity of the generator's
                // starting value. For example, nextId 4 gives id 4 and leaves 6 for the next
                // allocation.
                val generator = localStore.targetIdGenerator
                val targetId = generator.nextId
                generator.nextId = targetId + 2
                allocated.targetId = targetId
                // The new target gets the reference delegate's current sequence number and the
                // LISTEN purpose. It is stored in allocated and added to the target cache.
                val newTargetData = TargetData(
                    target,
                    targetId,
                    localStore.store.referenceDelegate().currentSequenceNumber(),
                    QueryPurpose.LISTEN
                )
                allocated.targetData = newTargetData
                localStore.targetCache.addTarget(newTargetData)
            }

            8 -> {
                val plugin = this.first as n_2
                val reply = this.second as Reply
                val forceRefresh = this.third as Boolean?

                val user = PluginUsers.currentUser(plugin)
                // Without a current user, the reply gets noCurrentUser and no token is requested.
                if (user == null) {
                    reply.error(Errors.noCurrentUser())
                } else {
                    try {
                        // A null forceRefresh throws NullPointerException here, which the catch
                        // below reports through the reply.
                        val refresh: Boolean = forceRefresh!!
                        val app = App.getInstance(user.appName)
                        // Tasks.await blocks this thread until the task finishes and throws if
                        // called on the main thread, so this branch has to run off the main
                        // thread. A failed task surfaces as an exception and goes to reply.error.
                        val token = Tasks.await(FirebaseAuth.getInstance(app).i(user, refresh))
                        reply.success(Converters.toTokenResult(token))
                    } catch (ex: Exception) {
                        reply.error(Errors.fromException(ex))
                    }
                }
            }

            9 -> {
                val app = this.first as t_2
                val value = this.second as String?
                val reply = this.third as s_2

                try {
                    // The string is passed to i on the result of i_2.a(app) and the task is
                    // awaited. Success answers c(null), and any exception goes to Errors.reportTo.
                    Tasks.await(i_2.a(app).i(value))
                    reply.c(null)
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            10 -> {
                val app = this.first as t_2
                val request = this.second as p_2
                val reply = this.third as s_2

                try {
                    // Resolves request.a through d and answers with whatever the awaited b() task
                    // yields.
                    val doc = i_2.a(app).d(request.a)
                    reply.c(Tasks.await(doc.b()))
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            11 -> {
                val app = this.first as t_2
                val request = this.second as p_2
                val reply = this.third as s_2

                try {
                    val doc = i_2.a(app).d(request.a)
                    // request.b must be present. A null throws and is reported like any other
                    // failure.
                    val data = request.b!! as Map<String, Any?>
                    val merge = request.c.a
                    val writeTask: Task<*>
                    // A true merge flag wins over merge fields. The field paths in request.c.b are
                    // used only when merge is null or false, and with neither SetOptions.c
                    // applies.
                    if (merge != null && merge) {
                        writeTask = doc.e(data, SetOptions.d)
                    } else {
                        val mergeFields = request.c.b
                        writeTask = if (mergeFields != null) {
                            doc.e(data, SetOptions.a(PigeonParser.fieldPaths(mergeFields as List<*>)))
                        } else {
                            doc.e(data, SetOptions.c)
                        }
                    }
                    reply.c(Tasks.await(writeTask))
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            12 -> {
                // The slot order differs from the neighbouring branches: request is first and app
                // second. request.d picks the source passed to c, and request.e sets the timestamp
                // behaviour used when the snapshot is converted.
                val request = this.first as p_2
                val app = this.second as t_2
                val reply = this.third as s_2
                try {
                    val source = PigeonParser.source(request.d)
                    val snapshot = Tasks.await(i_2.a(app).d(request.a).c(source))
                    reply.c(PigeonParser.documentSnapshot(snapshot, PigeonParser.timestampBehavior(request.e)))
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            13 -> {
                val app = this.first as t_2
                val writes = this.second as List<*>
                val reply = this.third as s_2
                try {
                    val firestore = i_2.a(app)

                    // k.U() is called before any write is built, the same call branch 14 makes
                    // before using k.
                    firestore.k.U()

                    val batch = WriteBatch(firestore)
                    val mutations = batch.mutations
                    val db = batch.firestore
                    // Writes are handled in list order, and every write needs a type and a path,
                    // which are asserted non-null. A write with an unlisted type is skipped
                    // silently.
                    for (write in writes as List<f0_2>) {
                        val type = write.a!!
                        val path = write.b!!
                        val data = write.c
                        val doc = firestore.d(path)
                        val key = doc.a
                        when (type) {
                            h0_2.DELETE_TYPE -> {
                                // Delete and update call db.k(doc) and verifyNotCommitted, then
                                // add their mutation straight to the batch's list. Set goes
                                // through batch.set instead.
                                db.k(doc)
                                batch.verifyNotCommitted()

                                mutations.add(DeleteMutation(key, Precondition.NONE))
                            }

                            h0_2.UPDATE -> {
                                // Update data is converted before anything is added, so bad data
                                // throws without touching the batch.
                                val updateData = db.h.q(data!! as Map<String, Any?>)

                                db.k(doc)
                                batch.verifyNotCommitted()

                                // Precondition.exists(true) makes the patch conditional on the
                                // document existing.
                                val precondition = Precondition.exists(true)
                                mutations.add(
                                    PatchMutation(
                                        key, updateData.data, updateData.fieldMask, precondition,
                                        updateData.fieldTransforms
                                    )
                                )
                            }

                            h0_2.SET -> {
                                // Set follows the same order as branch 11 (merge flag, then merge
                                // fields, then SetOptions.c), but reads the options from write.d,
                                // which must be non-null.
                                val setOptions = write.d!!
                                val merge = setOptions.a
                                if (merge != null && merge) {
                                    batch.set(doc, data!! as Map<String, Any?>, SetOptions.d)
                                } else {
                                    val mergeFields = setOptions.b
                                    if (mergeFields != null) {
                                        val fieldPaths = PigeonParser.fieldPaths(mergeFields as List<*>)
                                        batch.set(doc, data!! as Map<String, Any?>, SetOptions.a(fieldPaths))
                                    } else {
                                        batch.set(doc, data!! as Map<String, Any?>, SetOptions.c)
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                    // Commit happens once, after every write is queued. A failure in any earlier
                    // write throws before this line, so nothing from the call is committed.
                    Tasks.await(batch.commit())

                    reply.c(null)
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            14 -> {
                val app = this.first as t_2
                val request = this.second as w_2
                val reply = this.third as s_2

                // The index manager holder is created lazily and kept on the instance. It is
                // created only when the cache settings are an a1_2, or, with no cache settings,
                // when settings.c is true.
                val instance = i_2.a(app)
                val clientProvider = instance.k
                clientProvider.U()

                if (instance.m == null) {
                    val settings = instance.j
                    val cacheSettings = settings.e
                    // For example, null cache settings with settings.c false leave m null, and the
                    // request is only logged.
                    if (if (cacheSettings != null) cacheSettings is a1_2 else settings.c) {
                        val holder = IndexManagerHolder(6)
                        holder.clientProvider = clientProvider
                        instance.m = holder
                    }
                }

                val manager = instance.m
                if (manager != null) {
                    // Each action takes the provider's lock and calls U() before casting
                    // provider.c to Client, so actions on the same provider run one at a time.
                    when (request) {
                        w_2.ENABLE_INDEX_AUTO_CREATION -> {
                            val provider = manager.clientProvider as d1_2
                            synchronized(provider) {
                                provider.U()
                                (provider.c as Client).setIndexAutoCreationEnabled(true)
                            }
                        }

                        w_2.DISABLE_INDEX_AUTO_CREATION -> {
                            val provider = manager.clientProvider as d1_2
                            synchronized(provider) {
                                provider.U()
                                (provider.c as Client).setIndexAutoCreationEnabled(false)
                            }
                        }

                        w_2.DELETE_ALL_INDEXES -> {
                            val provider = manager.clientProvider as d1_2
                            synchronized(provider) {
                                provider.U()
                                val client = provider.c as Client
                                client.verifyNotTerminated()
                                // After verifyNotTerminated, index deletion is enqueued as
                                // ClientTask kind 3 on the client's async queue. The reply below
                                // does not wait for it.
                                client.asyncQueue.enqueue(ClientTask(client, 3))
                            }
                        }

                        else -> {}
                    }
                } else {
                    Log.d("FlutterFirestorePlugin", "`PersistentCacheIndexManager` is not available.")
                }

                // The reply gets null on every non-throwing path, including when no manager exists
                // and when the request matched no action.
                reply.c(null)
            }

            15 -> {
                val app = this.first as t_2
                val request = this.second as p_2
                val reply = this.third as s_2

                try {
                    val doc = i_2.a(app).d(request.a)
                    // Keys are normalised to FieldPath. Strings go through FieldPath.b, FieldPath
                    // keys are kept, and any other key type throws and is reported.
                    val updateMap = request.b!! as Map<*, *>

                    val map = HashMap<FieldPath, Any?>()

                    for (entryKey in updateMap.keys) {
                        when (entryKey) {
                            is String -> map[FieldPath.b(entryKey)] = updateMap[entryKey]
                            is FieldPath -> map[entryKey] = updateMap[entryKey]
                            else -> throw IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.")
                        }
                    }

                    // The update call takes a first field and value, then alternating pairs. For
                    // example, {a:1, b:2, c:3} becomes a, 1 plus [b, 2, c, 3]. Order follows
                    // HashMap iteration, and an empty map throws NoSuchElementException here,
                    // which is reported.
                    val firstKey = map.keys.iterator().next()
                    val firstValue = map[firstKey]

                    val nextArgs = ArrayList<Any?>().also {
                        for (otherKey in map.keys) {
                            if (otherKey != firstKey) {
                                it.add(otherKey)
                                it.add(map[otherKey])
                            }
                        }
                    }

                    val updateTask = doc.f(firstKey, firstValue, *nextArgs.toArray())
                    reply.c(Tasks.await(updateTask))
                } catch (ex: Exception) {
                    Errors.reportTo(reply, ex)
                }
            }

            16 -> {
                val processor = this.first as CaptureProcessor
                val options = this.second as CaptureOptions
                val completer = this.third as Completer

                try {
                    // Options are applied through the processor's delegate, and the completer is
                    // then set to null. Only a RuntimeException becomes a completer failure; other
                    // throwables propagate out of run().
                    processor.delegate.applyOptions(options)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            17 -> {
                val processor = this.first as CaptureProcessor
                val whenActive = this.second as Runnable
                val whenInactive = this.third as Runnable

                // active is read once when run() executes, and exactly one of the two runnables
                // then runs on this thread.
                if (processor.active) {
                    whenActive.run()
                } else {
                    whenInactive.run()
                }
            }

            18 -> {
                val liveData = this.first as d1_2
                // This branch hands the entry and the possibly null observer entry to P on the
                // d1_2 instance and does nothing else.
                val entry = this.second as CaptureEntry
                val observerEntry = this.third as Map.Entry<*, *>?

                liveData.P(entry, observerEntry)
            }

            19 -> {
                val processor = this.first as StreamProcessor
                val options = this.second as CaptureOptions
                val completer = this.third as Completer

                try {
                    // The flow matches branch 16 but goes through a StreamProcessor's delegate,
                    // again catching only RuntimeException.
                    processor.delegate.applyOptions(options)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            20 -> {
                val processor = this.first as StreamProcessor
                val whenActive = this.second as Runnable
                val whenInactive = this.third as Runnable

                // The flow matches branch 17: one runnable runs, chosen by the stream processor's
                // active flag at execution time.
                if (processor.active) {
                    whenActive.run()
                } else {
                    whenInactive.run()
                }
            }

            21 -> callTask()

            22 -> {
                val adapter = this.first as StateCallbackAdapter
                val session = this.second as CameraCaptureSession
                val surface = this.third as Surface

                // The prepared-surface event is forwarded to the adapter's callback on whichever
                // thread runs this runnable.
                adapter.callback.onSurfacePrepared(session, surface)
            }

            23 -> initEmojiCompat()

            else -> {
                // This branch is reached for every kind outside 0 to 23. It logs, then removes the
                // finished request from activeRequests.
                val monitor = this.first as RequestMonitor
                val listener = this.second as RequestListener
                val request = this.third as TrackedRequest

                Log.d("RequestMonitor", "RequestListener $listener done $monitor")
                monitor.activeRequests.remove(request)
            }
        }
    }

    /**
     * Completes source from the Task that callable.call() returns. A call that throws fails source
     * at once, and a result that is not a Task throws ClassCastException, which also fails it.
     */
    private fun callTask() {
        val callable = this.first as i0
        val executor = this.second as Executor
        val source = this.third as TaskCompletionSource<Any?>
        // The task from call() is forwarded to source by a continuation that runs on the given
        // executor.
        try {
            (callable.call() as Task<*>).continueWith(executor, TaskForwarder(source))
        } catch (t: Exception) {
            source.setException(t)
        } catch (t: Throwable) {
            // Throwables that are not Exceptions are wrapped in IllegalStateException, so source
            // still fails instead of the throwable escaping run().
            source.setException(IllegalStateException("Unhandled throwable in callTask.", t))
        }
    }

    private fun initEmojiCompat() {
        val config = this.first as EmojiConfig
        val callback = this.second as LoaderCallback
        val executor = this.third as ThreadPoolExecutor

        try {
            // A null provider becomes a RuntimeException, so it takes the same failure path as any
            // other error below.
            val provider = a_2.q(config.context)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            val metadataRepoLoader = provider.loader
            // The executor is assigned under the loader's lock before load is called.
            synchronized(metadataRepoLoader.lock) { metadataRepoLoader.executor = executor }
            provider.loader.load(LoadCallbackAdapter(callback, executor))
        } catch (ex: Throwable) {
            // On any failure the callback is told first and the executor is then shut down. On
            // success the executor is left running.
            callback.onFailed(ex)
            executor.shutdown()
        }
    }

}
