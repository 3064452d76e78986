/*
 * String constants for the XML protocol: values sent in the MessageType element and the names of
 * the Root envelope and its watermark elements, which Updater uses unqualified by implementing
 * this interface.
 */
package norravan.app.updater;

public interface ConnectionConstants {

	String TypeBarActualization="BarActualization";
	String TypeCheckUpdate="CheckUpdate";
	String TypePromocjaActualization="PromocjaActualization";
	String TypeUslugaActualization="UslugaActualization";
	String TypeGrafikaAct="TypeGrafikaAct";
	

	String lastGrafikaDateTime="lastGrafikaDateTime";
	String lastUslugaDateTime="lastUslugaDateTime";
	String lastBarDateTime="LastBarDateTime";
	String lastPromocjaId="lastPromocja";
	String messageType="MessageType";

	String messageRoot="Root";
}
