/*
 * Pairs billing work to run against a BillingClient with a TaskType, so queued work can run later
 * and be replaced by newer work of the same type.
 */
package nl.teltevex.topogps.purchase.inapp;

import com.android.billingclient.api.BillingClient;

import nl.teltevex.topogps.tools.functional.Performer;

public class BillingClientTask
{
    private final Performer<BillingClient> task;
    private final TaskType                 type;

    /**
     * BillingClientTaskList compares these types when REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE
     * drops older tasks.
     */
    public enum TaskType
    {
        CONSUME_PURCHASE,
        ACKNOWLEDGE_PURCHASE,
        START_PURCHASE,
        FETCH_STORE_DETAILS_IN_APPS,
        FETCH_STORE_DETAILS_SUBSCRIPTIONS,
        RETRIEVE_IN_APPS,
        RETRIEVE_SUBSCRIPTIONS
    }

    public BillingClientTask(Performer<BillingClient> task, TaskType type)
    {
        this.task = task;
        this.type = type;
    }

    public Performer<BillingClient> getTask()
    {
        return task;
    }

    public TaskType getType()
    {
        return type;
    }
}
