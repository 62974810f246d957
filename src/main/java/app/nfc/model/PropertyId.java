/*
 * Names the properties that NfcProperty.name can hold. The constants are grouped as advertisement
 * fields, writer and product identifiers, RDM and DMX settings, UI values, MV show values, preset
 * and revision, RDM ids, and software version parts.
 */
package app.nfc.model;

public enum PropertyId {

    ETCNfcAdvertisement_NfcKey,
    ETCNfcAdvertisement_NfcVersion,

    ETCNfcAdvertisement_ManufacturerID,
    ETCNfcAdvertisement_DeviceID,
    ETCNfcAdvertisement_SubDeviceID,
    ETCNfcAdvertisement_ModelID,
    ETCNfcAdvertisement_VersionNumberMajor,
    ETCNfcAdvertisement_VersionNumberMinor,
    ETCNfcAdvertisement_VersionNumberPatch,
    ETCNfcAdvertisement_VersionNumberBuild,

    WhoWroteMe,

    ProductID,

    RDMLabel,
    DMXBaseAddress,

    ControlMode,
    CommandToDoList,
    DMXLossBehavior,

    UITimeout,
    UILevel,

    MVShowID,
    MVShowKey,
    MVPowerLevel,
    MVUniverse,

    CurrentPreset,
    Revision,

    RdmDeviceId,
    RdmModelId,

    SoftwareVersionMajor,
    SoftwareVersionMinor,
    SoftwareVersionPatch,
    SoftwareVersionBuild

}
