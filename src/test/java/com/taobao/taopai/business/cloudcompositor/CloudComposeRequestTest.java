/*
 * Robolectric tests of cloud compose requests sent through a MaterialModel made for "taopai" and
 * "cloud": submitting and then querying a compose task, submitting an async algorithm call and
 * then fetching its data, and querying an unknown task. Each request returns an RxJava Single.
 * await subscribes, idles until a value or an error arrives, and rethrows an error as an
 * AssertionError so the test fails with its cause.
 */
package com.taobao.taopai.business.cloudcompositor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.business.cloudcompositor.request.asynccall.AsyncCallRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.asynccall.AsyncCallResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.getdata.GetDataRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.getdata.GetDataResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.query.QueryRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.query.QueryResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.submit.SubmitRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.submit.SubmitResponseModel;
import com.taobao.taopai.business.module.upload.UploadServiceTest;
import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai2.material.MaterialModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class CloudComposeRequestTest {
    /**
     * One model serves all of a test's requests, so a task submitted through it is queried through
     * it too.
     */
    private final MaterialModel model = MaterialModel.newInstance(RuntimeEnvironment.getApplication(), "taopai", "cloud");

    /** A compose task is submitted, answers "processing" with no output at first, then "success" with its output. */
    @Test
    public void composeTaskIsSubmittedAndQueried() {
        SubmitRequestParams submit = new SubmitRequestParams();
        submit.playId = "play1";
        submit.imageResources = "https://img.example/a.jpg";
        SubmitResponseModel task = await(model.request(submit, SubmitResponseModel.SubmitResponse.class));

        QueryRequestParams query = new QueryRequestParams();
        query.taskId = task.taskId;
        // The same query is sent twice: the first answer is "processing" with no outputs, the
        // second "success".
        QueryResponseModel processing = await(model.request(query, QueryResponseModel.QueryResponse.class));
        assertEquals("processing", processing.status);
        assertTrue(processing.outputResources.isEmpty());
        QueryResponseModel done = await(model.request(query, QueryResponseModel.QueryResponse.class));
        assertEquals("success", done.status);
        // The trace's algoRequestId equals the task id, and the one output echoes the submitted
        // image URL with type "image".
        assertEquals(task.taskId, done.traceInfo.algoRequestId);
        assertEquals("image", done.outputResources.get(0).type);
        assertEquals(submit.imageResources, done.outputResources.get(0).url);
    }

    /** An algorithm call is submitted, then its data is fetched until the video path is there. */
    @Test
    public void asyncCallDataGivesTheVideoPath() {
        // The call carries "hiv", 7, the JSON {"v":1} and an empty string; that JSON comes back as
        // the video path once the data is there.
        AsyncCallRequestParams call = new AsyncCallRequestParams("hiv", 7, "{\"v\":1}", "");
        AsyncCallResponseModel submitted = await(model.request(call, AsyncCallResponseModel.AsyncCallResponse.class));
        GetDataRequestParams get = new GetDataRequestParams("hiv", submitted.requestId);
        GetDataResponseModel first = await(model.request(get, GetDataResponseModel.GetDataResponse.class));
        // Before the data is there, data is null and parseVideoPath returns "" rather than
        // throwing.
        assertNull(first.data);
        assertEquals("", first.parseVideoPath());
        assertEquals("{\"v\":1}", await(model.request(get, GetDataResponseModel.GetDataResponse.class)).parseVideoPath());
    }

    /** Querying a task that was never submitted fails with the service's error. */
    @Test
    public void unknownTaskFails() {
        QueryRequestParams query = new QueryRequestParams();
        query.taskId = "nope";
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Success is ignored; only the error callback's Throwable is kept.
        model.request(query, QueryResponseModel.QueryResponse.class).subscribe(v -> { }, error::set);
        UploadServiceTest.idleUntil(() -> error.get() != null);
        // The service's error reaches the subscriber as a DataServiceException.
        assertTrue(error.get() instanceof DataServiceException);
    }

    private static <T> T await(Single<T> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Value and error land in the same reference, so non-null means the Single has settled
        // either way.
        single.subscribe(result::set, result::set);
        UploadServiceTest.idleUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        // Unchecked cast: the type each caller expects decides T.
        return (T) result.get();
    }
}
