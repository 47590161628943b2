/*
 * Provides one shared RxJava scheduler that starts a new thread for each worker it creates.
 */
package com.taobao.tixel.reactivex;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AsyncTaskSchedulers {

    public static final Scheduler THREAD_POOL = Schedulers.newThread();

}
