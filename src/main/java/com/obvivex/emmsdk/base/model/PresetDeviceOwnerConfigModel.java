/*
 * Holds a preset configuration in two groups, app settings in AppConfigBean and restriction values
 * in RestrictConfigBean, each reached from the outer model through its getter and setter. Every
 * setting is a plain int with no range check, so any integer is stored as given. The outer model
 * never builds either group itself, so both references stay null until a setter supplies them and
 * callers must check for null before reading nested values.
 */
package com.obvivex.emmsdk.base.model;

public class PresetDeviceOwnerConfigModel {

    private AppConfigBean appConfig;
    private RestrictConfigBean restrictConfig;

    public AppConfigBean getAppConfig() {
        return appConfig;
    }

    public RestrictConfigBean getRestrictConfig() {
        return restrictConfig;
    }

    public void setAppConfig(AppConfigBean appConfig) {
        this.appConfig = appConfig;
    }

    public void setRestrictConfig(RestrictConfigBean restrictConfig) {
        this.restrictConfig = restrictConfig;
    }

    /**
     * Four app-level ints: autoRegister, isRegionProject and removeDeviceOwner start at 0, while
     * workInNewUser starts at 1.
     */
    public static class AppConfigBean {

        private int autoRegister;
        private int isRegionProject;
        private int removeDeviceOwner;
        /**
         * The only field with a non-zero start value, so a fresh instance returns 1 from
         * getWorkInNewUser but 0 from every other getter in this class.
         */
        private int workInNewUser = 1;

        public int getAutoRegister() {
            return autoRegister;
        }

        /**
         * There is no setter for isRegionProject in this class, so through these methods it can
         * only be read and keeps its initial 0.
         */
        public int getIsRegionProject() {
            return isRegionProject;
        }

        public int getRemoveDeviceOwner() {
            return removeDeviceOwner;
        }

        /**
         * Like isRegionProject, this has a getter but no setter here, so through these methods it
         * keeps its initial value of 1.
         */
        public int getWorkInNewUser() {
            return workInNewUser;
        }

        public void setAutoRegister(int autoRegister) {
            this.autoRegister = autoRegister;
        }

        public void setRemoveDeviceOwner(int removeDeviceOwner) {
            this.removeDeviceOwner = removeDeviceOwner;
        }
    }

    /**
     * Eleven restriction values, each an int starting at 0 with its own getter and setter, so
     * unlike AppConfigBean every field here can be both read and written.
     */
    public static class RestrictConfigBean {

        /**
         * No setter checks or clamps its argument, so negatives or values above 1 are stored
         * unchanged, and callers that read these decide what each number means.
         */
        private int disableAddUser;
        private int disableBluetooth;
        private int disableCamera;
        private int disableDateAndTime;
        private int disableGPS;
        private int disableResetFactory;
        private int disableSD;
        private int disableSafeMode;
        private int disableUnknowApp;
        private int disableUsbDebug;
        private int disableUsbMTP;

        public int getDisableAddUser() {
            return disableAddUser;
        }

        public int getDisableBluetooth() {
            return disableBluetooth;
        }

        public int getDisableCamera() {
            return disableCamera;
        }

        public int getDisableDateAndTime() {
            return disableDateAndTime;
        }

        public int getDisableGPS() {
            return disableGPS;
        }

        public int getDisableResetFactory() {
            return disableResetFactory;
        }

        public int getDisableSD() {
            return disableSD;
        }

        public int getDisableSafeMode() {
            return disableSafeMode;
        }

        public int getDisableUnknowApp() {
            return disableUnknowApp;
        }

        public int getDisableUsbDebug() {
            return disableUsbDebug;
        }

        public int getDisableUsbMTP() {
            return disableUsbMTP;
        }

        public void setDisableAddUser(int disableAddUser) {
            this.disableAddUser = disableAddUser;
        }

        public void setDisableBluetooth(int disableBluetooth) {
            this.disableBluetooth = disableBluetooth;
        }

        public void setDisableCamera(int disableCamera) {
            this.disableCamera = disableCamera;
        }

        public void setDisableDateAndTime(int disableDateAndTime) {
            this.disableDateAndTime = disableDateAndTime;
        }

        public void setDisableGPS(int disableGPS) {
            this.disableGPS = disableGPS;
        }

        public void setDisableResetFactory(int disableResetFactory) {
            this.disableResetFactory = disableResetFactory;
        }

        public void setDisableSD(int disableSD) {
            this.disableSD = disableSD;
        }

        public void setDisableSafeMode(int disableSafeMode) {
            this.disableSafeMode = disableSafeMode;
        }

        public void setDisableUnknowApp(int disableUnknowApp) {
            this.disableUnknowApp = disableUnknowApp;
        }

        public void setDisableUsbDebug(int disableUsbDebug) {
            this.disableUsbDebug = disableUsbDebug;
        }

        public void setDisableUsbMTP(int disableUsbMTP) {
            this.disableUsbMTP = disableUsbMTP;
        }
    }
}
