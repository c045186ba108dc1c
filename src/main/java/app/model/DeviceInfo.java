package app.model;

/**
 * One device whose contacts are backed up: its device id and its display name.
 */
public class DeviceInfo {
    public String id;
    public String name;
}
