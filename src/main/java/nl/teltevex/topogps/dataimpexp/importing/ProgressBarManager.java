/*
 * Combines the progress of several concurrent tasks, keyed by ID, into one determinate
 * ProgressBar. The bar shows the mean of each task's progress, scaled to 0..1000, and is hidden
 * when there are no tasks. Finished tasks are kept, and still counted in the mean, until every
 * task is finished; then all of them are cleared at once. The update methods for download and
 * import progress only store values, so updateProgressBar must be called afterward to redraw.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.view.View;
import android.widget.ProgressBar;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.tools.functional.FMap;

public class ProgressBarManager {

    /**
     * The bar's range; progress 0..1 maps to 0..1000 steps.
     */
    private static int PROGRESS_BAR_MAX_VALUE = 1000;

    private ProgressBar progressBar;
    private final FMap<String, ProgressBarTask> tasks = new FMap<>();

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar == null) return;
        progressBar.setMax(0);
        progressBar.setMax(PROGRESS_BAR_MAX_VALUE);
        progressBar.setIndeterminate(false);
        updateProgressBar();
    }

    public void removeAllTasksIfTheyAreAllFinished(){
        if (areAllTasksFinished()){
            removeAllTasks();
        }
    }

    public boolean areAllTasksFinished(){
        if (tasks.size() == 0){
            return true;
        }
        for(ProgressBarTask pbt : tasks.values()){
            if (!pbt.isFinished){
                return false;
            }
        }
        return true;
    }

    public boolean existsTaskWithID(String taskID){
        if (taskID == null) return false;
        return tasks.containsKey(taskID);
    }

    public void removeTaskWithID(String taskID){
        final ProgressBarTask task = tasks.get(taskID);
        if (task == null) return;
        // Marks the task finished rather than deleting it, so it keeps counting in the mean until
        // all tasks are finished.
        task.isFinished = true;
        updateProgressBar();
        removeAllTasksIfTheyAreAllFinished();
    }

    public void removeAllTasks(){
        tasks.clear();
        updateProgressBar();
    }

    public void submitOrUpdateTask(ProgressBarTask task){
        // A fully finished set is cleared before the new task is added, so the new task starts a
        // fresh average; for example, with only finished task A present, submitting unfinished B
        // leaves just B.
        removeAllTasksIfTheyAreAllFinished();
        tasks.put(task.id, task);
        // Clears again straight away if the submitted task is itself finished and so are all the
        // others.
        removeAllTasksIfTheyAreAllFinished();
        updateProgressBar();
    }


    public void updateDownloadProgress(double progress, String taskID){
        if (taskID == null) return;
        ProgressBarTask task = tasks.get(taskID);
        if (task == null) return;
        // Stores the value only; the bar changes on the next updateProgressBar call.
        task.downloadProgress = progress;
    }

    public void updateImportProgress(double progress, String taskID){
        if (taskID == null) return;
        ProgressBarTask task = tasks.get(taskID);
        if (task == null) return;
        task.importProgress = progress;
    }


    public void changeTaskID(String oldTaskID, String newTaskID){
        ProgressBarTask task = tasks.get(oldTaskID);
        if (task == null) return;

        // The new entry copies both progress values and the download weight, but not the finished
        // flag.
        ProgressBarTask newTask  = new ProgressBarTask(newTaskID);
        newTask.importProgress   = task.importProgress;
        newTask.downloadProgress = task.downloadProgress;
        newTask.relativeDownloadProgressWeight = task.relativeDownloadProgressWeight;
        tasks.remove(oldTaskID);
        tasks.put(newTaskID,  newTask);

        updateProgressBar();
    }

    public void updateProgressBar(){
        if (progressBar == null) return;
        if (tasks.size() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            return;
        }

        double progress = getProgress();
        // For example a mean of 0.4567 becomes round(456.7) = 457.
        int progressInt = (int) Math.round(progress*PROGRESS_BAR_MAX_VALUE);
        progressBar.setProgress(progressInt);

        if (progressBar.getVisibility() == View.INVISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public double getProgress(){
        int count = tasks.size();
        if (count == 0){
            // Gives 1.0 for no tasks, though updateProgressBar hides the bar in that case without
            // calling this.
            return 1.0;
        }
        double progressSum = 0.0;
        for(ProgressBarTask t : tasks.values()){
            progressSum += t.getProgress();
        }
        return progressSum/count;
    }

    public String generateTaskIdentifier(){
        String taskID;
        // Random five-letter lowercase IDs are drawn until one is not already a key in the task
        // map.
        do {
            taskID = Crypto.randomLowerCaseStringOfLength(5);
        } while (tasks.containsKey(taskID));
        return taskID;
    }

}
