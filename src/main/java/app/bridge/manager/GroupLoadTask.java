/*
 * Runnable that calls loadGroups on the given repository, so the group query runs on an executor
 * thread.
 */
package app.bridge.manager;

final public class GroupLoadTask implements Runnable {
    @Override
    public final void run() {
        this.repository.loadGroups();
    }

    public GroupLoadTask(GroupRepository groupRepository) {
        super();
        repository = groupRepository;
    }

    public final GroupRepository repository;
}
