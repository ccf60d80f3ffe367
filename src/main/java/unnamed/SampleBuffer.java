/*
 * Bounded hand-off for three kinds of items (process-list samples, open-table snapshots and
 * item/value batches), each in its own concurrent queue but all counted against one estimated byte
 * total. Every add first calls updateThrottle; while rejecting, the item is discarded and counted
 * in droppedCount. Rejecting starts once the estimate exceeds maxQueuedBytes and stops once it
 * falls below half of that, so the state does not flip on every item. Each poll subtracts the same
 * estimate its add charged. reset is the @Initializer and must run before use, since the queues
 * and counter are created only there.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class SampleBuffer
{
    private final Logger log;
    public Queue dataQueue;
    public Queue eventQueue;
    public Queue batchQueue;
    public AtomicInteger queuedBytes;
    private int maxQueuedBytes;
    /**
     * Volatile so isRejecting reads the latest state from other threads.
     */
    public volatile boolean rejecting;
    /**
     * Reset to 0 both when rejecting starts and when it stops, so it counts drops of the current
     * rejecting period.
     */
    public int droppedCount;
    private long lastWarningTime;

    public final boolean isRejecting()
    {
        return rejecting;
    }

    private void setMaxQueuedBytes(int maxQueuedBytes)
    {
        this.maxQueuedBytes = maxQueuedBytes;
    }

    @Initializer
    public void reset()
    {
        dataQueue = new ConcurrentLinkedQueue();
        eventQueue = new ConcurrentLinkedQueue();
        batchQueue = new ConcurrentLinkedQueue();
        queuedBytes = new AtomicInteger(0);
        rejecting = false;
        droppedCount = 0;
        lastWarningTime = 0L;
    }

    public final void addSample(ProcessListItem processlistitem)
    {
        updateThrottle();
        if(rejecting)
        {
            droppedCount++;
            return;
        } else
        {
            queuedBytes.addAndGet(sizeOfSample(processlistitem));
            dataQueue.offer(processlistitem);
            return;
        }
    }

    public final void updateThrottle()
    {
        if(rejecting)
        {
            // With the default limit, rejecting begins above 10,485,760 queued bytes and ends only
            // below 5,242,880.
            if(queuedBytes.get() < maxQueuedBytes / 2)
            {
                rejecting = false;
                log.warn((new StringBuilder()).append("Storing data again. Threw away ").append(droppedCount).append(" samples.").toString());
                droppedCount = 0;
            }
            // While rejecting, the info message is logged at most once every 5 seconds.
            if(System.currentTimeMillis() - lastWarningTime > 5000L)
            {
                lastWarningTime = System.currentTimeMillis();
                log.info((new StringBuilder()).append("Rejecting data, queued ").append(queuedBytes.get()).append(" bytes").toString());
            }
        } else
        if(queuedBytes.get() > maxQueuedBytes)
        {
            rejecting = true;
            log.warn("Can't store data fast enough, will have to start rejecting data. Try a bigger polling interval.");
            droppedCount = 0;
        }
    }

    /**
     * Estimate of 300 plus 2 per info character; a 100-character info gives 500. Null gives 0, so
     * polling an empty queue subtracts nothing.
     */
    public static int sizeOfSample(ProcessListItem processlistitem)
    {
        if(processlistitem == null)
            return 0;
        int size = 300;
        if(processlistitem.getInfo() != null)
            size += processlistitem.getInfo().length() * 2;
        return size;
    }

    public final ProcessListItem pollSample()
    {
        ProcessListItem processlistitem = (ProcessListItem)dataQueue.poll();
        // poll returns null on an empty queue, and its size of 0 leaves the counter unchanged.
        queuedBytes.addAndGet(-sizeOfSample(processlistitem));
        return processlistitem;
    }

    public final void addEvent(OpenTableSnapshotData opentablesnapshotdata)
    {
        updateThrottle();
        if(rejecting)
        {
            droppedCount++;
            return;
        } else
        {
            queuedBytes.addAndGet(sizeOfEvent(opentablesnapshotdata));
            eventQueue.offer(opentablesnapshotdata);
            return;
        }
    }

    public final OpenTableSnapshotData pollEvent()
    {
        OpenTableSnapshotData opentablesnapshotdata = (OpenTableSnapshotData)eventQueue.poll();
        queuedBytes.addAndGet(-sizeOfEvent(opentablesnapshotdata));
        return opentablesnapshotdata;
    }

    public static int sizeOfEvent(OpenTableSnapshotData opentablesnapshotdata)
    {
        if(opentablesnapshotdata == null)
            return 0;
        // 100 plus 100 per entry; 3 entries give 400.
        return 100 + opentablesnapshotdata.entries.size() * 100;
    }

    public final void addBatch(ItemValuePairData itemvaluepairdata)
    {
        updateThrottle();
        if(rejecting)
        {
            droppedCount++;
            return;
        } else
        {
            queuedBytes.addAndGet(sizeOfBatch(itemvaluepairdata));
            batchQueue.offer(itemvaluepairdata);
            return;
        }
    }

    public static int sizeOfBatch(ItemValuePairData itemvaluepairdata)
    {
        if(itemvaluepairdata == null)
            return 0;
        // 200 plus 100 per item value and 100 per rate value; 2 items and 1 rate give 500.
        return 200 + itemvaluepairdata.itemValues.size() * 100 + itemvaluepairdata.rateValues.size() * 100;
    }

    public final ItemValuePairData pollBatch()
    {
        ItemValuePairData itemvaluepairdata = (ItemValuePairData)batchQueue.poll();
        queuedBytes.addAndGet(-sizeOfBatch(itemvaluepairdata));
        return itemvaluepairdata;
    }

    public SampleBuffer()
    {
        log = Logger.getLogger(getClass());
        // 0xa00000 is 10,485,760 bytes, that is 10 MiB.
        maxQueuedBytes = 0xa00000;
        rejecting = false;
    }
}
