/*
 * Holds billing work queued while the client is not connected, in the order it was added; the
 * connection callback runs it and then clears it.
 */
package nl.teltevex.topogps.purchase.inapp;

import com.android.billingclient.api.BillingClient;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public class BillingClientTaskList
{
    private FList<BillingClientTask> tasks = new FList<>();

    public enum AddOption
    {
        ADD,
        REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE
    }

    public void addTask(final Performer<BillingClient> task, final BillingClientTask.TaskType type, AddOption addOption)
    {
        BillingClientTask newTask = new BillingClientTask(task, type);
        switch(addOption)
        {
            case ADD:
                tasks.add(newTask);
                break;
            case REPLACE_POSSIBLE_EXISTING_TASKS_OF_SAME_TYPE:
                // Removes all queued tasks of this type before appending the new one, for example
                // [CONSUME, START] plus a new START becomes [CONSUME, new START].
                tasks = tasks.filter( t -> (t.getType() != type));
                tasks.add(newTask);
                break;
        }
    }

    public void clear()
    {
        tasks.clear();
    }

    public FList<BillingClientTask> getTasks()
    {
        return tasks;
    }
}
