package nn.pp.core.io;

/**
 * task type for posting notifications to the listener
 */
abstract class NotificationTask extends ListenerHolder {}
