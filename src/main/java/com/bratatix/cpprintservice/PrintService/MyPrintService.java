/*
 * Android print service that hands queued jobs to a background worker. All shared state lives in
 * printJobManager: its lock guards the pending jobs list, and its worker runs on its own thread
 * once started. onPrintJobQueued starts the job, adds it to the list once and launches the worker
 * thread if it is not already running. onRequestCancelPrintJob drops a pending job, flags it if it
 * is the one being printed, and cancels it with the system.
 */
package com.bratatix.cpprintservice.PrintService;

import android.os.Handler;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import app.ui.listeners.FileLogger;

import print.job.PrintJobHolder;
import print.job.PrintJobQueue;
import print.job.PrintJobWorker;
import print.job.PrinterDiscoverySessionImpl;

import printutil.PrintUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class MyPrintService extends PrintService
{
    private static final String TAG = "MyPrintService";

    public final PrintJobQueue printJobManager = new PrintJobQueue();

    @Override
    public final PrinterDiscoverySession onCreatePrinterDiscoverySession()
    {
        Log.d(TAG, "onCreatePrinterDiscoverySession()");
        return new PrinterDiscoverySessionImpl(this);
    }

    @Override
    public final void onPrintJobQueued(PrintJob printJob)
    {
        Log.d(TAG, "onPrintJobQueued()");
        PrintJobQueue manager = printJobManager;
        // The service and a main-looper handler are attached on the first queued job, and later
        // calls leave them as they are.
        if (manager.service == null) {
            manager.service = this;
            manager.handler = new Handler(getMainLooper());
        }
        FileLogger logger = PrintUtils.logger;
        boolean alreadyQueued = false;
        logger.log("MyPrintJobManager queuePrintJob");
        // A job the system has queued but not yet started is moved to started before it is added
        // here.
        if (printJob.isQueued() && !printJob.isStarted()) {
            printJob.start();
        }
        ReentrantLock lock = manager.lock;
        lock.lock();
        ArrayList<PrintJobHolder> jobs = manager.jobs;
        // The same PrintJob delivered twice is detected through equals and added only once.
        for (PrintJobHolder holder : jobs) {
            if (holder.printJob.equals(printJob)) {
                alreadyQueued = true;
                break;
            }
        }
        lock.unlock();
        if (!alreadyQueued) {
            PrintJobHolder holder = new PrintJobHolder(printJob);
            lock.lock();
            jobs.add(holder);
            lock.unlock();
            PrintJobWorker worker = manager.worker;
            // running is set before the thread starts, so a later call does not launch a second
            // worker while this one is starting.
            if (!worker.running) {
                worker.running = true;
                new Thread(worker).start();
            }
        }
    }

    @Override
    public final void onRequestCancelPrintJob(PrintJob printJob)
    {
        Log.d(TAG, "onRequestCancelPrintJob()");
        PrintJobQueue manager = printJobManager;
        PrintUtils.logger.log("MyPrintJobManager cancelPrintJob");
        ReentrantLock lock = manager.lock;
        lock.lock();
        ArrayList<PrintJobHolder> jobs = manager.jobs;
        // The removal inside the for-each is followed at once by break, so the iterator is never
        // advanced after the list changes.
        for (PrintJobHolder holder : jobs) {
            if (holder.printJob.equals(printJob)) {
                jobs.remove(holder);
                break;
            }
        }
        lock.unlock();
        PrintJobWorker worker = manager.worker;
        try {
            // Flag the job currently being printed as cancelled when it is the one asked for
            PrintJobHolder current = worker.currentJob;
            if (current != null && current.printJob.equals(printJob)) {
                current.cancelState.canceled = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The system job is cancelled whether it was pending, printing or not found in the list.
        printJob.cancel();
    }
}
