package com.bridedor.reader.medios00x;

import com.bridedor.protocol.stxe.TSTXe;
import com.bridedor.protocol.stxe.TSTXeErrorException;
import com.bridedor.protocol.stxe.TSTXeReplyBlock;
import com.bridedor.util.TVersion;

/**
* Gère le protocole fil de la famille des lecteurs MedioS00x en générant les codes des commandes, leurs paramètres
* et en décodant les réponses.
*/
public class TMedioS00x {

	/** 
	* Version de cette librairie
	*/
	public static final String TMEDIOS00X_VERSION = "1.1.3";

	/**
	 * This object holds the command and reply blocks shared by every command. It is replaced only
	 * through changeProtocol.
	 */
	protected TSTXe s00xProtocol;

	/** 
	* code de commande S00x pour gerer les entrées sorties
	*/
	protected static final int S00X_CMD_CHANGE_IO = 0x07;

	/**
	* mise a un de l'IO 1
	*/
	public static final int IO1_SET = 0x01;
	/**
	* mise a zero de l'IO 1
	*/
	public static final int IO1_CLEAR = 0x00;
	/**
	* mise a un de l'IO 2
	*/
	public static final int IO2_SET = 0x02;
	/**
	* mise a zero de l'IO 2
	*/
	public static final int IO2_CLEAR = 0x00;
	/**
	* mise a un de l'IO 3
	*/
	public static final int IO3_SET = 0x04;
	/**
	* mise a zero de l'IO 3
	*/
	public static final int IO3_CLEAR = 0x00;
	/**
	* mise a un de l'IO 4
	*/
	public static final int IO4_SET = 0x08;
	/**
	* mise a zero de l'IO 4
	*/
	public static final int IO4_CLEAR = 0x00;

	/**
	* IO 1 en entrée
	*/
	public static final int IO1_INPUT = 0x10;
	/**
	* IO 1 en sortie
	*/
	public static final int IO1_OUTPUT = 0x00;
	/**
	* IO 2 en entrée
	*/
	public static final int IO2_INPUT = 0x20;
	/**
	* IO 2 en sortie
	*/
	public static final int IO2_OUTPUT = 0x00;
	/**
	* IO 3 en entrée
	*/
	public static final int IO3_INPUT = 0x40;
	/**
	* IO 3 en sortie
	*/
	public static final int IO3_OUTPUT = 0x00;
	/**
	* IO 4 en entrée
	*/
	public static final int IO4_INPUT = 0x80;
	/**
	* IO 4 en sortie
	*/
	public static final int IO4_OUTPUT = 0x00;

	/**
	* Code de commande S00x pour resetter le lecteur
	*/
	protected static final byte S00X_CMD_RESET = (byte)0x0F;

	/**
	* Code de commande S00x pour obliger le lecteur à générer le champ RF
	*/
	protected static final byte S00X_CMD_RF_ON = (byte)0x0C;

	/**
	* Code de commande S00x pour obliger le lecteur à éteindre le champ RF
	*/
	protected static final byte S00X_CMD_RF_OFF = (byte)0x0D;

	/**
	* Constantes à utiliser pour la méthode defineType.
	* @see #defineType
	*/
	public static final int TAG_C210 = 7;
	/**
	 * These values are passed as iType to defineType and sent as a single byte.
	 */
	public static final int TAG_C240 = 8;
	public static final int TAG_C220 = 32;
	public static final int TAG_C270 = 64;
	/**
	* Tag ISO 15693. A ce niveau du typage de tag, il n'y a pas de différenciation entre les différents chips existants
	* @see #defineType
	*/
	public static final int TAG_ISO15693 = 192;
	/**
	* Tous les tags supportés par le lecteur
	* @see #defineType
	*/
	public static final int TAG_ALL = 255;
	/**
	* Auto-détection du type de protocole
	* @see #defineType
	*/
	public static final int TAG_AUTO = 16;
	/**
	* Auto-détection du type de protocole et lecture des données.
	* @see #defineType
	*/
	public static final int TAG_AUTO_AND_READ = 17;

	/**
	* Code de commande S00x pour définir le type de tag
	* @see #TAG_ALL
	* @see #TAG_C210
	* @see #TAG_C220
	* @see #TAG_C240
	* @see #TAG_C270
	* @see #TAG_AUTO
	* @see #TAG_AUTO_AND_READ
	*/
	private static final byte S00X_CMD_DEFINE_TYPE = 0x00;

	/**
	* Code de commande S00x pour demander la version du lecteur
	*/
	protected static final byte S00X_CMD_VERSION_QUERY = 0x0B;

	/**
	* Code de commande S00x pour demander la version étendue du lecteur
	*/
	protected static final byte S00X_CMD_VERSION_QUERYEX = 0x60;

	/**
	* Code de commande S00x pour demander les caractéristique du lecteur
	*/
	protected static final byte S00X_CMD_GET_FEATURES = 0x61;

	/**
	* Code de non implementation du protocole C210/240
	*/
	protected static final byte S00X_NO_C2140 = 0x01;
	/**
	* Code de non implementation du protocole C220
	*/
	protected static final byte S00X_NO_C220 = 0x02;
	/**
	* Code de non implementation du protocole C270
	*/
	protected static final byte S00X_NO_C270 = 0x04;
	/**
	* Code de non implementation du support du tag TagIt
	*/
	protected static final byte S00X_NO_TAGIT = 0x08;
	/**
	* Code de non implementation du support du protocole ISO15693
	*/
	protected static final byte S00X_NO_ISO15693 = 0x10;
	/**
	* Code de non implementation du protocole C320
	*/
	protected static final byte S00X_NO_C320 = 0x01;

	/**
	* Code de commande S00x pour lire une page/numéro antithéft d'un tag C210
	* @see #readC210
	*/
	protected static final byte S00X_CMD_READ_C210 = 0x01;

	/**
	* Code de commande S00x pour envoyer un mot de passe C240
	* @see #logPasswordC240
	*/
	protected static final byte S00X_CMD_CHKPWD_C240 = 0x02;

	/**
	* Code de commande S00x pour lire une page d'un tag C240
	* @see #readPagesC240
	*/
	protected static final byte S00X_CMD_READ_C240 = 0x01;
	/**
	* Code de commande S00x pour écrire une page d'un tag C240
	* @see #writePageC240
	*/
	protected static final byte S00X_CMD_WRITE_C240 = 0x03;

	/**
	* Paramètre des status/security sur C220
	*/
	public static final int C220_EAS_ACTIVE = 0x00;
	/**
	* Paramètre des status/security sur C220
	*/
	public static final int C220_MEM_LOCKED = 0x01;
	/**
	* Paramètre des status/security sur C220
	*/
	public static final int C220_SHORT_REPLY = 0x02;
	/**
	* Paramètre des status/security sur C220
	*/
	public static final int C220_FAST_RATE = 0x03;

	/**
	* Code de commande S00x pour écrire les status/security d'un tag C220
	* @see #writeC220
	*/
	protected static final byte S00X_CMD_WRITE_C220 = 0x1D;
	/**
	* Code de commande S00x pour lire les status/security d'un tag C220
	* @see #readC220
	*/
	protected static final byte S00X_CMD_READ_C220 = 0x1C;

	/**
	* Code de commande S00x pour appeler l'anticollision sur un tag C270
	* @see #anticollisionSelectC270
	*/
	protected static final byte S00X_CMD_ANTICOLL_SEL_C270 = 0x20;

	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_DONT_USE_FAMILY_CODE = (byte)0x00;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_DONT_USE_APPLICATION_ID = (byte)0x00;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_DONT_CHANGE_NB_SLOTS = (byte)0x00;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_1_SLOT = (byte)0x01;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_4_SLOTS = (byte)0x04;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_8_SLOTS = (byte)0x08;
	/**
	* Paramètre pour anticollision sur tag C270
	*/
	public static final byte C270_16_SLOTS = (byte)0x10;

	/**
	* Code de commande S00x pour lire des blocs d'un tag C270
	* @see #readBlocksC270
	*/
	protected static final byte S00X_CMD_READ_C270 = 0x1F;
	/**
	* Code de commande S00x pour écrire un bloc d'un tag C270
	* @see #writeBlockC270
	*/
	protected static final byte S00X_CMD_WRITE_C270 = 0x22;

	/**
	* Code de commande S00x pour définir les paramètres du protocole ISO 15693
	* @see #setUplinkISO15693
	* @see #setDownlinkISO15693
	*/
	protected static final byte S00X_CMD_SET_UPLINK_ISO15693 = 0x29;

	/**
	* Bit de modulation downlink ISO 15693
	* @see #setDownlinkISO15693
	*/
	public static final boolean ISO15693_OOK = false;
	/**
	* Bit de modulation downlink ISO 15693
	* @see #setDownlinkISO15693
	*/
	public static final boolean ISO15693_ASK = true;
	/**
	* Paramètre logique ISO 15693
	*/
	public static final boolean ISO15693_1OF4 = false;
	/**
	* Paramètre logique ISO 15693
	*/
	public static final boolean ISO15693_1OF256 = true;
	/**
	* Paramètre logique ISO 15693
	*/
	public static final boolean ISO15693_1SUBCARRIER = false;
	/**
	* Paramètre logique ISO 15693
	*/
	public static final boolean ISO15693_2SUBCARRIERS = true;
	/**
	* Paramètre logique ISO 15693 pour la fonction setDownlinkISO15693
	* @see #setDownlinkISO15693
	*/
	public static final boolean ISO15693_SLOW = false;
	/**
	* Paramètre logique ISO 15693 pour la fonction setDownlinkISO15693
	* @see #setDownlinkISO15693
	*/
	public static final boolean ISO15693_FAST = true;
	/**
	* Paramètre logique ISO 15693 pour le nombre de slots
	*/
	public static final boolean ISO15693_1SLOT = true;
	/**
	 * False leaves the slot-count flag clear in inventory requests.
	 */
	public static final boolean ISO15693_16SLOTS = false;
	/**
	* Paramètre logique ISO 15693 pour les commandes
	*/
	public static final boolean ISO15693_NO_OPTION_FLAG = false;
	/**
	* Paramètre logique ISO 15693 pour les commandes
	*/
	public static final boolean ISO15693_OPTION_FLAG = true;

	/**
	* AFI ISO15693 w NO AFI
	*/
	public static final int ISO15693_NO_AFI = -1;

	/**
	* Modes d'adressage ISO15693
	*/
	public static final int ISO15693_NONE = 0;
	/**
	 * These are the values accepted by the iAddressing parameters. Anything else behaves as
	 * ISO15693_NONE.
	 */
	public static final int ISO15693_SELECTED = 1;
	public static final int ISO15693_ADDRESSED = 2;

	/**
	* Paramètres de liaison descendante ISO 15693
	*/
	protected boolean boDownlinkModulationISO15693;
	protected boolean boDownlinkRateISO15693;

	/**
	* Code de commande S00x pour envoyer une commande ISO15693
	*/
	protected static final byte S00X_CMD_RAW_COMMAND_ISO15693 = 0x28;

	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_INVENTORY = 0x01;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_STAYQUIET = 0x02;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_SYSTEMINFO = 0x2B;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_READSINGLEBLOCK = 0x20;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_WRITESINGLEBLOCK = 0x21;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_LOCKBLOCK = 0x22;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_BLOCKSTATUS = 0x2C;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_SELECT = 0x25;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_RTREADY = 0x26;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_WRITEAFI = 0x27;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_LOCKAFI = 0x28;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_WRITEDSFID = 0x29;
	/**
	* Code d'une commande ISO15693 passée au lecteur
	* @see #genericCommandISO15693
	*/
	protected static final byte ISO15693_LOCKDSFID = 0x2A;

	/**
	 * C370 commands are sent inside raw ISO 15693 requests built by buildRequestStartC370.
	 */
	protected static final byte C370_ENHINVENTORY = (byte)0xA0;
	protected static final byte C370_SETEAS = (byte)0xA2;
	protected static final byte C370_CLREAS = (byte)0xA3;
	protected static final byte C370_LOCKEAS = (byte)0xA4;

	/**
	* Paramètre de la commande d'écriture EAS du C370
	*/
	public static final int C370_CLEAR_EAS = 0x00;
	/**
	 * These are the values for iAction of writeEASC370. Any other value clears the EAS.
	 */
	public static final int C370_SET_EAS = 0x01;
	public static final int C370_LOCK_EAS = 0x02;

	/**
	* Code d'une commande C320
	*/
	protected static final byte S00X_CMD_READ_NSNT_C320 = 0x54;
	/**
	 * This code is used for page writes, lock bits and EAS, and the first parameter byte tells
	 * them apart.
	 */
	protected static final byte S00X_CMD_WRITE_C320 = 0x55;

/**
* Création d'une instance.
* @param newProtocol objet protocole du lecteur
* @throws NullPointerException si protocol est nul
* @exception NullPointerException newProtocol is null
*/
public TMedioS00x (TSTXe newProtocol)
	throws NullPointerException
{
	// Rejecting null here lets every command method use s00xProtocol without checking it.
	if (newProtocol == null)
	{
		throw new NullPointerException("Null protocol object");
	}
	// Initialisation des objet fils de protocoles
	this.s00xProtocol = newProtocol;
	

	// Downlink defaults are OOK and slow, so request flag bits 0 and 1 stay clear until
	// setDownlinkISO15693 is called.
	boDownlinkModulationISO15693 = ISO15693_OOK;
	boDownlinkRateISO15693 = ISO15693_SLOW;

}


/**
* Retourne l'objet protocole en cours d'utilisation.
* @return le protocole demandé
*/
public TSTXe getProtocol () {
	return this.s00xProtocol;
}

/**
* Change le protocole utilisé.
* @param newProtocol objet protocole du lecteur
* @throws NullPointerException si protocol est nul
* @exception NullPointerException newProtocol is null
*/
public synchronized void changeProtocol (TSTXe newProtocol)
	throws NullPointerException
{
	if (newProtocol == null)
	{
		throw new NullPointerException("Null protocol object");
	}
	// This is synchronized like the command methods, so the protocol object is not replaced while
	// a synchronized command is using its blocks.
	this.s00xProtocol = newProtocol;
}

/**
* Regle le sens (entree/sortie) des IOs du medioS
* @param iDirection masque de valeur de sens (entree/sortie) des IOs
*	<table border=1>
*		<tr><td><em>Symbole</em></td><td><em>Valeur</em></td></tr>
*		<tr><td>{@link TMedioS00x#IO1_INPUT IO1_INPUT}</td><td>0x10</td></tr>
*		<tr><td>{@link TMedioS00x#IO1_OUTPUT IO1_OUTPUT}</td><td>0x00</td></tr>
*		<tr><td>{@link TMedioS00x#IO2_INPUT IO2_INPUT}</td><td>0x20</td></tr>
*		<tr><td>{@link TMedioS00x#IO2_OUTPUT IO2_OUTPUT}</td><td>0x00</td></tr>
*		<tr><td>{@link TMedioS00x#IO3_INPUT IO3_INPUT}</td><td>0x40</td></tr>
*		<tr><td>{@link TMedioS00x#IO3_OUTPUT IO3_OUTPUT}</td><td>0x00</td></tr>
*		<tr><td>{@link TMedioS00x#IO4_INPUT IO4_INPUT}</td><td>0x80</td></tr>
*		<tr><td>{@link TMedioS00x#IO4_OUTPUT IO4_OUTPUT}</td><td>0x00</td></tr>
*	</table>
*	<p>
*	On peut également ajouter les valeurs de l'état (set/clear) des sorties, e.g.<br>
*		{@link #IO2_OUTPUT IO2_OUTPUT}+{@link #IO2_SET IO2_SET} donnera 0x00+0x02 ce qui correspond à une sortie de valeur 1
* @param iState masque de valeur de l'état (set/clear) des sorties
*	<table border=1>
*		<tr><td><em>Symbole</em></td><td><em>Valeur</em></td><td><em>description</em></td></tr>
*		<tr><td>{@link #IO1_SET IO1_SET}</td><td>0x01</td><td>Sortie IO1 à 1</td></tr>
*		<tr><td>{@link #IO1_CLEAR IO1_CLEAR}</td><td>0x00</td><td>Sortie IO1 à 0</td></tr>
*		<tr><td>{@link #IO2_SET IO2_SET}</td><td>0x02</td><td>Sortie IO2 à 1</td></tr>
*		<tr><td>{@link #IO2_CLEAR IO2_CLEAR}</td><td>0x00</td><td>Sortie IO2 à 0</td></tr>
*		<tr><td>{@link #IO3_SET IO3_SET}</td><td>0x04</td><td>Sortie IO3 à 1</td></tr>
*		<tr><td>{@link #IO3_CLEAR IO3_CLEAR}</td><td>0x00</td><td>Sortie IO3 à 0</td></tr>
*		<tr><td>{@link #IO4_SET IO4_SET}</td><td>0x08</td><td>Sortie IO4 à 1</td></tr>
*		<tr><td>{@link #IO4_CLEAR IO4_CLEAR}</td><td>0x00</td><td>Sortie IO4 à 0</td></tr>
*	</table>
*	<p>
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
* @see #getIOs()
*/
public synchronized void setIOs (int iDirection, int iState)
	throws TSTXeErrorException
{
	// Every command fills the same command block of the protocol object and reads its reply block.
	// For this reason each public command method is synchronized on this instance.
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_CHANGE_IO;
	s00xProtocol.stxeCommand.iNbParams = 2;
	s00xProtocol.stxeCommand.byParams[0] = 0x00;
	// Direction bits occupy the high nibble and output states the low nibble of one byte.
	// IO1_INPUT with IO2_OUTPUT+IO2_SET gives 0x10|0x02 = 0x12. The first parameter byte is always
	// 0.
	s00xProtocol.stxeCommand.byParams[1] = (byte)( iDirection | iState );

	s00xProtocol.cmdExec("setIOs()");
}

/**
* Récupère l'etat (haut/bas) des IOs du lecteur dans une combinaison de
* {@link #IO1_SET IO1_SET},
* {@link #IO2_SET IO2_SET},
* {@link #IO3_SET IO3_SET},
* {@link #IO4_SET IO4_SET}
* (quelque soit le sens)
* @return une combinaison binaire de l'état des IOs
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
* @see #setIOs(int, int)
*/
public synchronized int getIOs ()
	throws TSTXeErrorException
{
	// This uses the same command code as setIOs. Sending it without parameters reads the state
	// instead of changing it.
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_CHANGE_IO;
	s00xProtocol.stxeCommand.iNbParams = 0;

	s00xProtocol.cmdExec("getIOs()");

	// seuls les 4 bits de poids faible portent l'état des IOs
	return( s00xProtocol.stxeReply.byReplyBytes[0] & 0x0F );
}

/**
* Réinitialise le lecteur.
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void resetReader ()
	throws TSTXeErrorException
{
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_RESET;
	s00xProtocol.stxeCommand.iNbParams = 0;

	s00xProtocol.cmdExec("resetReader()");
}

/**
* Set/Reset le RF du lecteur
* @param boON true active le RF, false le coupe
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void setRf (boolean boON)
	throws TSTXeErrorException
{
	// Neither code takes parameters, so only the command byte differs.
	s00xProtocol.stxeCommand.byCmd = boON ? S00X_CMD_RF_ON : S00X_CMD_RF_OFF;
	s00xProtocol.stxeCommand.iNbParams = 0;

	s00xProtocol.cmdExec("setRf()");
}

/**
* Définit le type de tag que l'on souhaite utiliser dans le lecteur<br>
* @param iType Type de tag parmi<br>
* - {@link #TAG_ALL TAG_ALL}<br>
* - {@link #TAG_C210 TAG_C210}<br>
* - {@link #TAG_C220 TAG_C220}<br>
* - {@link #TAG_C240 TAG_C240}<br>
* - {@link #TAG_C270 TAG_C270}<br>
* - {@link #TAG_AUTO TAG_AUTO}<br>
* - {@link #TAG_AUTO_AND_READ TAG_AUTO_AND_READ}<br>
* - {@link #TAG_ISO15693 TAG_ISO15693}<br>
* @param byID reçoit les données lues en mode {@link #TAG_AUTO_AND_READ TAG_AUTO_AND_READ}
* @return le chip (8 bits de poids faible) et la longueur des données lues (bits suivants)
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
* @see #getDefineTypeChip(int)
* @see #getDefineTypeIDLength(int)
*/
public synchronized int defineType (int iType, byte[] byID)throws TSTXeErrorException
{
	int i, iChip, iLength;

	iChip = 0;
	iLength = 0;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_DEFINE_TYPE;
	s00xProtocol.stxeCommand.iNbParams = 1;
	// iType is cut to one byte, so TAG_ALL (255) goes out as 0xFF.
	s00xProtocol.stxeCommand.byParams[0] = (byte)iType;

	s00xProtocol.cmdExec("defineType()");

	if (s00xProtocol.stxeReply.iNbReplyBytes >= 1)
	{
		iChip = s00xProtocol.stxeReply.byReplyBytes[0] & 0xff;
	}
	// Data bytes after the chip byte are copied only in TAG_AUTO_AND_READ mode, and byID must then
	// hold iNbReplyBytes-1 bytes. In other modes byID is not touched and may be null.
	if ((s00xProtocol.stxeReply.iNbReplyBytes >= 2) && (iType == TAG_AUTO_AND_READ))
	{
		for (i=1; i < s00xProtocol.stxeReply.iNbReplyBytes; i++)
		{
			byID[i-1] = s00xProtocol.stxeReply.byReplyBytes[i];
			iLength += 1;
		}
	}

	// The data length is packed above the chip byte. Chip 0x40 with 5 data bytes gives 0x0540, so
	// getDefineTypeChip returns 0x40 and getDefineTypeIDLength returns 5. With an empty reply the
	// result is 0.
	return((iLength<<8) | (iChip&0xff));
}

/**
* Retourne le type de chip renvoyé par defineType
* @see #defineType(int,byte[])
* @param iDefineTypeResult le résultat renvoyé par defineType
* @return le type de chip reçu
*/
public static int getDefineTypeChip(int iDefineTypeResult)
{
	return(iDefineTypeResult & 0xff);
}

/**
* Retourne la longueur en octets de la MD lue dans le tag (si defineType a été utilisé en mode TAG_AUTO_AND_READ)
* @see #defineType(int,byte[])
* @param iDefineTypeResult le résultat renvoyé par defineType
* @return la longueur de la MD reçue
*/
public static int getDefineTypeIDLength(int iDefineTypeResult)
{
	// The packed length is never negative, so the signed shift returns it unchanged.
	return(iDefineTypeResult >> 8);
}

/**
* Récupère la version du lecteur
* @return un objet TMedioS00xVersion renseigné
* @see TMedioS00xVersion
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized TMedioS00xVersion getReaderVersion ()
	throws TSTXeErrorException
{
	int firmMajor, firmMinor, prodMajor, prodMinor, i;
	StringBuffer picReference = new StringBuffer();

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_VERSION_QUERY;
	s00xProtocol.stxeCommand.iNbParams = 0;

	s00xProtocol.cmdExec("getReaderVersion()");

	firmMajor = s00xProtocol.stxeReply.byReplyBytes[0] & 0xFF;
	firmMinor = s00xProtocol.stxeReply.byReplyBytes[1] & 0xFF;
	prodMajor = s00xProtocol.stxeReply.byReplyBytes[2] & 0xFF;
	prodMinor = s00xProtocol.stxeReply.byReplyBytes[3] & 0xFF;

	// When both product version bytes are zero, the short answer is used: a fixed reference string
	// plus the firmware version from this reply. Any other value triggers the extended query
	// below.
	if ((prodMajor == 0) && (prodMinor == 0))
	{
		// c'est une version simple
		picReference.append("SWP102831");
		return(new TMedioS00xVersion(picReference.toString(), new TVersion(firmMajor,firmMinor,0)));
	}
	else
	{
		s00xProtocol.stxeCommand.byCmd = S00X_CMD_VERSION_QUERYEX;
		s00xProtocol.stxeCommand.iNbParams = 0;

		s00xProtocol.cmdExec("getReaderVersion()");

		// In the extended reply, bytes 0 and 1 hold the firmware version. Every byte from index 2
		// on is one character of the reference.
		i = 2;
		while (i < s00xProtocol.stxeReply.iNbReplyBytes)
		{
			picReference.append((char)s00xProtocol.stxeReply.byReplyBytes[i++]);
		}
		// The firmware numbers from the extended reply replace those read by the first query.
		firmMajor = s00xProtocol.stxeReply.byReplyBytes[0] & 0xFF;
		firmMinor = s00xProtocol.stxeReply.byReplyBytes[1] & 0xFF;
		return(new TMedioS00xVersion(picReference.toString(), new TVersion(firmMajor,firmMinor,0)));
	}
}

/**
* Récupère les caractéristiques du lecteur
* @exception TSTXeErrorException erreur si le lecteur échoue dans son action.
*/
public synchronized TMedioS00xFeatures getReaderFeatures ()
	throws TSTXeErrorException
{
	TMedioS00xFeatures myFeatures;
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_GET_FEATURES;
	s00xProtocol.stxeCommand.iNbParams = 0;

	s00xProtocol.cmdExec("getReaderFeatures()");

	myFeatures = new TMedioS00xFeatures();
	// Each feature bit reports a family as absent, so a clear bit means supported. Byte 2 holds
	// the tag-family bits and byte 3 holds the C320 bit, which is why S00X_NO_C320 can share the
	// value 0x01 with S00X_NO_C2140.
	myFeatures.boC210_C240 = 	(s00xProtocol.stxeReply.byReplyBytes[2] & S00X_NO_C2140)==0;
	myFeatures.boC220 = 		(s00xProtocol.stxeReply.byReplyBytes[2] & S00X_NO_C220)==0;
	myFeatures.boC270 = 		(s00xProtocol.stxeReply.byReplyBytes[2] & S00X_NO_C270)==0;
	myFeatures.boTagIt = 		(s00xProtocol.stxeReply.byReplyBytes[2] & S00X_NO_TAGIT)==0;
	myFeatures.boISO15693_C370= 	(s00xProtocol.stxeReply.byReplyBytes[2] & S00X_NO_ISO15693)==0;
	myFeatures.boC320 = 		(s00xProtocol.stxeReply.byReplyBytes[3] & S00X_NO_C320)==0;
	return(myFeatures);
}

/**
* Lecture de la page antithéft (page 0) d'un tag C210
* @param byPage tableau où a lieu la réception des pages lues (les plus basses d'abord)
* @see #defineType
* @see #TAG_C210
* @see #readPagesC240
* @see #readBlocksC270
* @see #readC220
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void readC210 (byte[] byPage)
	throws TSTXeErrorException
{
	int iIndex, iLength;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_READ_C210;
	s00xProtocol.stxeCommand.iNbParams = 1;
	s00xProtocol.stxeCommand.byParams[0] = 0x00;

	s00xProtocol.cmdExec("readC210()");

	// byPage must be large enough for the whole reply, and at least 2 bytes for the check below.
	iLength = s00xProtocol.stxeReply.iNbReplyBytes;
	for (iIndex = 0; iIndex < iLength; iIndex++)
	{
		byPage[iIndex] = s00xProtocol.stxeReply.byReplyBytes[iIndex];
	}

	// The reply must start with 0x27 0xA1, otherwise an exception with STXE_NO_ERROR and reader
	// code 0xC4 is thrown. byPage has already received the reply bytes when that happens.
	if (byPage[0] == 0x27 && byPage[1] == (byte)0xA1)
	{
		/* ok */
	}
	else
	{
		throw new TSTXeErrorException("readC210()", TSTXeErrorException.STXE_NO_ERROR, (byte)0xC4);
		/* => pas un tag C210 */
	}
}

/**
* Login sur un tag  C240 avec check de mot passe
* @param boPassword1 permet de logger sur l'un des deux mots de passe (false mot de passe 2, true mot de passe 1)
* @param byPassword tableau qui contient le mot de passe (commencer par le mpoids fort à l'indice 0)
* @param boVerify feedback de realisation correcte
* @see #readPagesC240
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void logPasswordC240 (boolean boPassword1, byte[] byPassword, boolean boVerify)
	throws TSTXeErrorException
{
	int i;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_CHKPWD_C240;
	s00xProtocol.stxeCommand.iNbParams = 9;
	s00xProtocol.stxeCommand.byParams[0] = 0x00;
	// Bit 0 chooses password 1 rather than password 2, and bit 3 asks the reader to verify.
	s00xProtocol.stxeCommand.byParams[0] |= (boPassword1 ? 0x01 : 0x00);	// choix du mot de passe
	s00xProtocol.stxeCommand.byParams[0] |= (boVerify ? 0x08 : 0x00);	// choix de check par le lecteur

	// Exactly 8 password bytes are sent, byPassword[0] first, so byPassword needs at least 8
	// entries.
	for (i = 0; i < 8; i++)
	{
		s00xProtocol.stxeCommand.byParams[1+i] = byPassword[i];
	}

	s00xProtocol.cmdExec("checkPasswordC240()");
}

/**
* Lecture d'une ou plusieurs pages d'un de tag C240
* @param iBlock numéro de bloc (0 à 7) auquel ont veut accéder pour lire
* @param iFirstPage page (0 à 3) de début de lecture
* @param iNbPages nombre de pages à lire, cela ne doit pas excéder la dernière page du bloc
* @param byPages buffer de réception des donnés
* @see #readC210
* @see #readC220
* @see #readBlocksC270
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void readPagesC240 (int iBlock, int iFirstPage, int iNbPages, byte[] byPages)
	throws TSTXeErrorException
{
	int iIndex;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_READ_C240;
	s00xProtocol.stxeCommand.iNbParams = 2;
	// The start page goes in bits 0-1 and the block in bits 4-6, so block 5, page 2 gives 0x52.
	// Out-of-range values are masked rather than rejected, and iNbPages above 7 wraps.
	s00xProtocol.stxeCommand.byParams[0] = (byte)(iFirstPage & 0x03);	// choix de la page de départ
	s00xProtocol.stxeCommand.byParams[0] |= (byte)((iBlock & 0x07) << 4);	// choix du bloc
	s00xProtocol.stxeCommand.byParams[1] = (byte)(iNbPages & 0x07);		// nombre de pages à lire

	s00xProtocol.cmdExec("readPagesC240()");

	for (iIndex = 0; iIndex < s00xProtocol.stxeReply.iNbReplyBytes; iIndex++)
	{
		byPages[iIndex] = s00xProtocol.stxeReply.byReplyBytes[iIndex];
	}
}

/**
* Ecriture d'une page d'un de tag C240
* @param iBlock numéro de bloc (0 à 7) auquel ont veut accéder pour écrire
* @param iPage numéro de la page à écrire (0 à 3).
* @param byPage buffer contenant les 8 octets de la page.
* @param boVerify feedback de realisation correcte
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void writePageC240 (int iBlock, int iPage, byte[] byPage, boolean boVerify)
	throws TSTXeErrorException
{
	int i;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C240;
	s00xProtocol.stxeCommand.iNbParams = 9;
	// This is the same layout as readPagesC240, plus bit 3 for verification: block 5, page 2 with
	// verify gives 0x5A. byPage must hold 8 bytes.
	s00xProtocol.stxeCommand.byParams[0] = (byte)(iPage & 0x03);  			// choix de la page de départ
	s00xProtocol.stxeCommand.byParams[0] |= (byte)((iBlock & 0x07) << 4);	// choix du bloc
	s00xProtocol.stxeCommand.byParams[0] |= (boVerify ? 0x08 : 0x00); 	// feedback
	for (i = 0; i < 8; i++)
	{
		s00xProtocol.stxeCommand.byParams[1+i] = byPage[i];
	}
	s00xProtocol.cmdExec("writePageC240()");
}

/**
* Ecriture des info du tag C220
* @param boForcedWrite force ou non l'ecriture de toutes les donnees (lockables, etats/securité, non lockables).
* @param boWriteLockable écriture ou non des valeurs lockables (A3)
* @param byLockable cinq octets à écrire dans les zones d'info A3
* @param boWriteNonLockable écriture ou non des valeurs non lockables (A4)
* @param byNonLockable 5 octets dans les zones d'info A4
* @param boWriteStatus écriture ou non des données de security/status (A2)
* @param boStatus quatre états à écrire
* <li>index 0 : mode de traitement <tt>false</tt> mode rapide, <tt>true</tt> mode cryptage</li>
* <li>index 1 : mode de transmission : <tt>false</tt>, <tt>true</tt></li>
* <li>index 2 : lock EAS : <tt>false</tt>, <tt>true</tt></li>
* <li>index 3 : lock des non-lockables</li>
* @param boVerify feedback de realisation correcte
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void writeC220 (boolean boForcedWrite, boolean boWriteLockable, byte[] byLockable,
	boolean boWriteNonLockable, byte[] byNonLockable, boolean boWriteStatus, boolean[] boStatus,
	boolean boVerify)
	throws TSTXeErrorException
{
	int i, iPos;

	// write
	iPos = 0;

	// Gestion des flags
	s00xProtocol.stxeCommand.byParams[iPos] = 0x00;
	// In forced mode the selection bits stay 0 and all three sections are sent. Bit 7 requests
	// verification in either mode.
	if (!boForcedWrite)
	{
		s00xProtocol.stxeCommand.byParams[iPos] |= (boWriteLockable ? 0x01 : 0x00);
		s00xProtocol.stxeCommand.byParams[iPos] |= (boWriteStatus ? 0x02 : 0x00);
		s00xProtocol.stxeCommand.byParams[iPos] |= (boWriteNonLockable ? 0x04 : 0x00);
	}
	if (boVerify)
	{
		s00xProtocol.stxeCommand.byParams[iPos] |= (byte)0x80;
	}
	iPos++;

	// Sections follow in a fixed order: 5 lockable bytes, one status byte, then 5 non-lockable
	// bytes. A forced write therefore sends 1+5+1+5 = 12 parameter bytes.
	if (boWriteLockable || boForcedWrite)
	{
		for (i = 0; i < 5; i++)
		{
			s00xProtocol.stxeCommand.byParams[iPos++] = byLockable[i];
		}
	}

	if (boWriteStatus || boForcedWrite)
	{
		s00xProtocol.stxeCommand.byParams[iPos] = 0x00;
    		s00xProtocol.stxeCommand.byParams[iPos] |= (boStatus[0] ? 0x10 : 0x00);	// mode encrypte
    		// One of the two low bits is always set: 0x02 for true, 0x01 for false.
    		s00xProtocol.stxeCommand.byParams[iPos] |= (boStatus[1] ? 0x02 : 0x01);	// modulation 2 ms
    		// The sense is inverted: true leaves bit 2 clear, matching readC220, where a clear bit
    		// 2 reads back as true.
    		s00xProtocol.stxeCommand.byParams[iPos] |= (boStatus[2] ? 0x00 : 0x04);	// virtual lock du EAS
		s00xProtocol.stxeCommand.byParams[iPos] |= (boStatus[3] ? 0x08 : 0x00);	// non-lockables bits
		iPos++;
	}

	if (boWriteNonLockable || boForcedWrite)
	{
		for (i = 0; i < 5; i++)
		{
			s00xProtocol.stxeCommand.byParams[iPos++] = byNonLockable[i];
		}
	}

	// The count is set after building because it depends on which sections were included. With
	// only the status section it is 2.
	s00xProtocol.stxeCommand.iNbParams = iPos;
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C220;

	s00xProtocol.cmdExec("writeC220()");
}

/**
* Lecture des info du tag C220
* @param byLockable récupération des valeurs lockables (A3)
* @param byNonLockable récupération des valeurs non lockables (A4)
* @param boStatus récupération de quatre états
* <li>index 0 : mode de traitement <tt>false</tt> mode rapide, <tt>true</tt> mode cryptage</li>
* <li>index 1 : mode de transmission : <tt>false</tt>, <tt>true</tt></li>
* <li>index 2 : lock EAS : <tt>false</tt>, <tt>true</tt></li>
* <li>index 3 : lock des non-lockables</li>
* @see #readPagesC240
* @see #readBlocksC270
* @see #readC210
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void readC220 (byte[] byLockable, byte[] byNonLockable, boolean[] boStatus)
	throws TSTXeErrorException
{
	int i;

	s00xProtocol.stxeCommand.byParams[0] = 0x00;
	s00xProtocol.stxeCommand.iNbParams = 1;
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_READ_C220;

	s00xProtocol.cmdExec("readC220()");

	// Reply layout is bytes 0-4 for lockable data, byte 5 for status, and bytes 6-9 for
	// non-lockable data.
	for (i = 0; i < 5; i++)
	{
		byLockable[i] = s00xProtocol.stxeReply.byReplyBytes[0+i];
	}

 	boStatus[0] = ((s00xProtocol.stxeReply.byReplyBytes[5]&0x10) != 0);
	boStatus[1] = ((s00xProtocol.stxeReply.byReplyBytes[5]&0x03) == 0x02); // 1 => 2MS (et non pas 1MS)
	boStatus[2] = ((s00xProtocol.stxeReply.byReplyBytes[5]&0x04) == 0x00); // 0 => EAS ON
	boStatus[3] = ((s00xProtocol.stxeReply.byReplyBytes[5]&0x08) != 0);

	if (!boStatus[2]) // les données non lockables ne sont lues que dans ce cas
	{
		// B7 pour le E2 sinon bit à 0
		byNonLockable[0] = (byte)( ((s00xProtocol.stxeReply.byReplyBytes[5] & 0x80) != 0) ? 0x01 : 0x00);

		// Bytes 1-4 come from reply bytes 6-9, while index 0 above comes from bit 7 of the status
		// byte. When boStatus[2] is true, byNonLockable keeps its previous contents.
		for (i = 1; i < 5; i++)
		{
			byNonLockable[i] = s00xProtocol.stxeReply.byReplyBytes[5+i];
		}
	}
}

/**
* Anticollision et sélection d'un tag C270.<br>
* @param byFamilyCode Family code.
* @param byApplicationID Application ID.
* @param iNbSlots Nombre de slots (0 : paramètre non envoyé).
* @param boUsedSlots tableau de 16 boolean (true,false...) répertoriant les slot utilisés (boUsedSlots[i]==true) / non utilisé (boUsedSlots[i]==false)
* @return false si le bit 0 du second octet de la réponse est à 1, true sinon
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized boolean anticollisionSelectC270 (byte byFamilyCode, byte byApplicationID, int iNbSlots, boolean[] boUsedSlots)
	throws TSTXeErrorException
{
	int i, iUsedSlots;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_ANTICOLL_SEL_C270;
	// The slot count byte is sent only when iNbSlots is non-zero. byParams[2] is written either
	// way, but it is not counted when iNbSlots is zero.
	s00xProtocol.stxeCommand.iNbParams = (iNbSlots==0 ? 2 : 3);
	s00xProtocol.stxeCommand.byParams[0] = byFamilyCode;
	s00xProtocol.stxeCommand.byParams[1] = byApplicationID;
	s00xProtocol.stxeCommand.byParams[2] = (byte)iNbSlots;

	s00xProtocol.cmdExec("anticollisionSelectC270()");

	// on regarde les slots

	iUsedSlots = ((s00xProtocol.stxeReply.byReplyBytes[0]&0xFF)<< 8) | ((s00xProtocol.stxeReply.byReplyBytes[1]&0xFF)<< 0);
	// Reply bytes 0-1 form a big-endian mask where bit i marks slot i, so bytes 0x80 0x01 mark
	// slots 15 and 0. boUsedSlots needs 16 entries.
	for (i = 0; i < 16; i++)
	{
		boUsedSlots[i] = ((iUsedSlots & (1 << i)) != 0);
	}

	// This tests the same bit as boUsedSlots[0], so the result is the opposite of that slot's
	// flag.
	return(((s00xProtocol.stxeReply.byReplyBytes[1]&0x01)==0x00));
}

/**
* Lecture de bloc(s) d'un tag C270<br>
* Le boolean boSelected indique si la lecture se fait par numéro de slot ou par Family code / Application ID.
* @param iFirstBlock numéro de bloc à lire (0 à 3)
* @param iNbBlocks nombre de blocs à lire (1 à 4) (toujours contigus)
* @param boSelected format de lecture, avec ou sans précision de slot
* @param byFamilyCode Family code (uniquement si le mode n'est pas 'selected')
* @param byApplicationID Application ID (uniquement si le mode n'est pas 'selected')
* @param iSlot numéro de slot de C270 en cours (uniquement si le mode doit être 'selected')
* @param byBlocks data codes lus
* Exemple
* si vous avez lu deux blocs (avec iFirstBlock=1 et iBlocks=2), vous aurez en data :
* byBlocks[0]=0xAE,byBlocks[1]=0x61,byBlocks[2]=0x42,byBlocks[3]=0x60 appartenant au 1er bloc
* byBlocks[4]=0x67,byBlocks[5]=0x90,byBlocks[6]=0xAE,byBlocks[7]=0xAE appartenant au 2è bloc
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void readBlocksC270 (int iFirstBlock, int iNbBlocks, boolean boSelected, byte byFamilyCode, byte byApplicationID, int iSlot, byte[] byBlocks)
	throws TSTXeErrorException
{
	int i;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_READ_C270;
	s00xProtocol.stxeCommand.byParams[0] = (byte)iFirstBlock;
	s00xProtocol.stxeCommand.byParams[1] = (byte)iNbBlocks;
	// Selected mode addresses the tag by slot number and sends 3 parameters. Otherwise the family
	// code and application ID make 4.
	if (boSelected)
	{
		s00xProtocol.stxeCommand.byParams[2] = (byte)iSlot;
		s00xProtocol.stxeCommand.iNbParams = 3;
	}
	else
	{
		s00xProtocol.stxeCommand.byParams[2] = byFamilyCode;
		s00xProtocol.stxeCommand.byParams[3] = byApplicationID;
		s00xProtocol.stxeCommand.iNbParams = 4;
	}

	s00xProtocol.cmdExec("readBlocksC270()");

	// byBlocks must hold the whole reply, which is 4 bytes per block requested.
	for (i = 0; i < s00xProtocol.stxeReply.iNbReplyBytes; i++)
	{
		byBlocks[i] = s00xProtocol.stxeReply.byReplyBytes[i];
	}
}

/**
* Ecriture d'un bloc d'un tag C270<br>
* @param iBlockNb numéro du bloc (0 à 3) à écrire
* @param boWriteSlots impose l'ecriture dans le slot correspondant, e.g. boWriteSlots[0] == true => write le slot n°0, boWriteSlots[15] == false => ne write PAS le slot n°15
* @param byBlock Les 4 octets à envoyer dans le bloc
* @param boWrittenSlots reçoit les 16 slots effectivement écrits
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
* @return true si tous les slots demandés ont été écrits, et eux seuls
* @see #writePageC240
* @see #writeC220
*/
public synchronized boolean writeBlockC270 (int iBlockNb, boolean[] boWriteSlots, byte[] byBlock, boolean[] boWrittenSlots)
	throws TSTXeErrorException
{
	int i, iWriteMask, iWrittenMask;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C270;
	s00xProtocol.stxeCommand.iNbParams = 7;

	s00xProtocol.stxeCommand.byParams[0] = (byte)iBlockNb;
	s00xProtocol.stxeCommand.byParams[1] = byBlock[0];
	s00xProtocol.stxeCommand.byParams[2] = byBlock[1];
	s00xProtocol.stxeCommand.byParams[3] = byBlock[2];
	s00xProtocol.stxeCommand.byParams[4] = byBlock[3];

	iWriteMask = 0;
	// boWriteSlots needs 16 entries, and slot i sets bit i. Slots 0 and 9 give 0x0201, sent as
	// 0x02 then 0x01.
	for (i = 0; i<16; i++)
	{
		if (boWriteSlots[i])
		{
			iWriteMask |= (1<<i);
		}
	}
	s00xProtocol.stxeCommand.byParams[5] = (byte)((iWriteMask>>8) & 0xFF);
	s00xProtocol.stxeCommand.byParams[6] = (byte)((iWriteMask>>0) & 0xFF);

	s00xProtocol.cmdExec("writeBlockC270()");

	// The reply mask uses the same encoding as the request mask.
	iWrittenMask = ((s00xProtocol.stxeReply.byReplyBytes[0]&0xFF)<< 8) | ((s00xProtocol.stxeReply.byReplyBytes[1]&0xFF)<< 0);
	for (i = 0; i < 16; i++)
	{
		boWrittenSlots[i] = ((iWrittenMask & (1 << i)) != 0);
	}

	// An exact match is required. A slot written without being asked, or asked for but not
	// written, gives false.
	return(iWriteMask == iWrittenMask);
}

/**
* Regle les parametres de liaison montante ISO 15693 du lecteur MedioS
* @param boRequestModulation bit 0 de l'octet de paramètre
* @param boEofModulation bit 1 de l'octet de paramètre
* @param boDataCoding bit 2 de l'octet de paramètre
* @see #setDownlinkISO15693
* @throws TSTXeErrorException erreur si le lecteur échoue dans son action
*/
public synchronized void setUplinkISO15693 (boolean boRequestModulation, boolean boEofModulation, boolean boDataCoding)
	throws TSTXeErrorException
{
	// construit l'octet
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_SET_UPLINK_ISO15693;
	s00xProtocol.stxeCommand.iNbParams = 1;
	// Bits 0-2 follow the three arguments, and the other bits stay 0.
	s00xProtocol.stxeCommand.byParams[0] = 0;
	s00xProtocol.stxeCommand.byParams[0] |= (boRequestModulation ? 0x01 : 0x00);
	s00xProtocol.stxeCommand.byParams[0] |= (boEofModulation ? 0x02 : 0x00);
	s00xProtocol.stxeCommand.byParams[0] |= (boDataCoding ? 0x04 : 0x00);

	s00xProtocol.cmdExec("setUplinkISO15693()");
}

/**
* Regle les parametres de liaison descendante ISO 15693<br>
* ces parametres seront placés dans les request flags de chaque commande ISO15693.
* @param boModulation choix de modulation OOK ou ASK
* @param boRate choix de vitesse de liaison rapide ou lente
* @see #setUplinkISO15693
*/
public synchronized void setDownlinkISO15693 (boolean boModulation, boolean boRate)
{
	// The values are only stored, and nothing is sent to the reader here, so no exception can
	// occur. They take effect in the flags byte of later requests.
	boDownlinkModulationISO15693 = boModulation;
	boDownlinkRateISO15693 = boRate;
}

/**
* Démarrage d'une opération TSTXe ISO15693 générique
* @param boIsWriteCommand booléen qui indique si la commande doit être traitée comme une commande d'écriture ou pas
* @param iRequestLength longueur de la requête
* @param byRequest les octets de la requête ISO15693 à envoyer dans l'ordre, request flags compris
* @param mySlots reçoit les slots de la réponse
* @return nombre de slots dans la réponse recue
* @exception TSTXeErrorException erreur si le lecteur échoue dans son action.
*/
public synchronized int genericCommandISO15693 (boolean boIsWriteCommand, int iRequestLength, byte[] byRequest, TMedioS00xISO15693Slot[] mySlots)
	throws TSTXeErrorException
{
	// The public entry points pass a fixed caller name on to cmdExec.
	return(genericCommandISO15693("genericCommandISO15693()", boIsWriteCommand, iRequestLength, byRequest, mySlots));
}

/**
 * Single-slot form of the method above. The protected variant it calls decodes at most one slot.
 */
public synchronized int genericCommandISO15693 (boolean boIsWriteCommand, int iRequestLength, byte[] byRequest, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	return(genericCommandISO15693("genericCommandISO15693()", boIsWriteCommand, iRequestLength, byRequest, mySlot));
}

/**
Protocole commun aux fonction ISO15693.
*/
protected int genericCommandISO15693 (String strCaller, boolean boIsWriteCommand, int iRequestLength, byte[] byRequest, TMedioS00xISO15693Slot[] mySlots)
	throws TSTXeErrorException
{
	// Protected and not synchronized. It is only called from synchronized public methods, which
	// hold the lock while the shared command and reply blocks are in use.
	int iIndex, iNbBlocks, iTemp, iCopy;
	TSTXeReplyBlock myBlock;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_RAW_COMMAND_ISO15693;

	// octet de mode : 0x02, plus 0x01 pour une commande d'écriture
	s00xProtocol.stxeCommand.byParams[0] = (byte)2;
	s00xProtocol.stxeCommand.byParams[0] |= (boIsWriteCommand ? 1 : 0);

	// remplissage avec les octets de requete
	for (iIndex = 0; iIndex < iRequestLength; iIndex++)
	{
		s00xProtocol.stxeCommand.byParams[iIndex+1] = byRequest[iIndex];
	}

	// longueur effective
	s00xProtocol.stxeCommand.iNbParams = iRequestLength+1;

	s00xProtocol.cmdExec(strCaller);

	iNbBlocks = 0;
	iTemp = iCopy = 0;


	// format "mode simple" de la réponse du lecteur
	if (!s00xProtocol.stxeReply.isBlockModeReply())
	{
		// A simple-mode reply carries at most one slot. The count is 1 when any byte came back and
		// 0 otherwise.
		iNbBlocks = s00xProtocol.stxeReply.iNbReplyBytes > 0 ? 1 : 0;
		if ((iNbBlocks >= 1) && (mySlots != null))
		{
			// A simple-mode reply needs two entries: one for the result and one cleared as an end
			// marker. With a shorter array nothing is filled, but the count of 1 is still
			// returned.
			if (mySlots.length < 2)
			{
				return(iNbBlocks);
			}

			// vide le slot
			mySlots[0].clear();
			mySlots[1].clear();

			// len is OK ?
			iTemp = s00xProtocol.stxeReply.iNbReplyBytes;
			if (iTemp == 0)
			{
				return(iNbBlocks);
			}
			mySlots[0].bySlotNumber = (byte)((s00xProtocol.stxeReply.byReplyBytes[0] >> 4) & 0xF);  // numéro de slot : 4 bits de poids fort
			mySlots[0].bySlotStatus = (byte)((s00xProtocol.stxeReply.byReplyBytes[0] >> 0) & 0xF);  // statut : 4 bits de poids faible

			// When the slot status is non-zero, the slot keeps only its number and status. Data
			// length and chip error stay as clear() left them.
			if (mySlots[0].bySlotStatus != 0)
			{
				return(iNbBlocks);
			}
			// Bit 0 of the ISO 15693 response flags byte marks an error response. The error code
			// is then the next byte, and no data is copied.
			if ((s00xProtocol.stxeReply.byReplyBytes[1]&0x01)!=0)
			{
				// c'est une erreur
				mySlots[0].boChipError = true;
				mySlots[0].byChipErrorCode = s00xProtocol.stxeReply.byReplyBytes[2];
				return(iNbBlocks);
			}

			// Removes the slot byte and the flags byte from the reply length, leaving only the
			// payload count.
			iTemp -= 2;   // iTemp désormais bons que sur data
			mySlots[0].iDataLength = iTemp;
			for (iCopy = 0; iCopy < iTemp; iCopy++)
			{
				// Data bytes are stored in reverse, so byData[0] receives the last reply byte.
				// With reply bytes 0x00 0x00 0x11 0x22 0x33, iTemp becomes 3 and byData holds 0x33
				// 0x22 0x11.
				mySlots[0].byData[iTemp-iCopy-1] = s00xProtocol.stxeReply.byReplyBytes[2+iCopy];
			}
		}
	}

	// format "mode bloc" de la réponse du lecteur
	if (s00xProtocol.stxeReply.isBlockModeReply())
	{
		myBlock = new TSTXeReplyBlock();

		// The value returned is the block count reported by the reply, which can be larger than
		// the number of entries actually filled.
		iNbBlocks = s00xProtocol.stxeReply.getNbBlocks();

		// The loop stops one entry short of mySlots.length so that the entry after the last filled
		// one can be cleared as an end marker. With 5 blocks and an array of 3, slots 0 and 1 are
		// filled, slot 2 is cleared and 5 is still returned.
		for (iIndex = 0; (iIndex < iNbBlocks) && (mySlots != null) && (iIndex < mySlots.length-1); iIndex++)
		{
			mySlots[iIndex].clear();
			// récupere longueur de bloc
			iTemp = s00xProtocol.stxeReply.getBlock(iIndex, myBlock);
			// bloc non vide
			if (iTemp != 0)
			{
				mySlots[iIndex].bySlotNumber = (byte)((myBlock.byBlock[0] >> 4) & 0xF);  // numéro de slot : 4 bits de poids fort
				mySlots[iIndex].bySlotStatus = (byte)((myBlock.byBlock[0] >> 0) & 0xF);  // statut : 4 bits de poids faible

				if (mySlots[iIndex].bySlotStatus == 0)
				{
					if ((myBlock.byBlock[1]&0x01)==0)
					{
						iTemp -= 2;   // iTemp désormais bons que sur data
						mySlots[iIndex].iDataLength = iTemp;

						for (iCopy = 0; iCopy < iTemp; iCopy++)
						{
							mySlots[iIndex].byData[iTemp-iCopy-1] = myBlock.byBlock[2+iCopy];
						}
					}
					else
					{
						// c'est une erreur
						mySlots[iIndex].boChipError = true;
						mySlots[iIndex].byChipErrorCode = myBlock.byBlock[2];
					}
				}
			}
		}

		// vide le slot qui suit le dernier slot traité
		if (mySlots != null)
		{
			// iIndex is now the first entry the loop did not fill. Clearing it lets callers stop
			// at the first empty slot.
			mySlots[iIndex].clear();
		}
	}
	return(iNbBlocks);
}

/**
 * Single-slot variant. Only block 0 of a block-mode reply is decoded, yet the returned count
 * covers every block in the reply. With a null slot the command is still sent and only the count
 * is returned.
 */
protected int genericCommandISO15693 (String strCaller, boolean boIsWriteCommand, int iRequestLength, byte[] byRequest, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	int iIndex, iNbBlocks, iTemp, iCopy;
	TSTXeReplyBlock myBlock;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_RAW_COMMAND_ISO15693;

	// octet de mode : 0x02, plus 0x01 pour une commande d'écriture
	s00xProtocol.stxeCommand.byParams[0] = (byte)2;
	s00xProtocol.stxeCommand.byParams[0] |= (boIsWriteCommand ? 1 : 0);

	// remplissage avec les octets de requete
	for (iIndex = 0; iIndex < iRequestLength; iIndex++)
	{
		s00xProtocol.stxeCommand.byParams[iIndex+1] = byRequest[iIndex];
	}

	// longueur effective
	s00xProtocol.stxeCommand.iNbParams = iRequestLength+1;

	s00xProtocol.cmdExec(strCaller);

	iNbBlocks = 0;
	iTemp = iCopy = 0;


	// format "mode simple" de la réponse du lecteur
	if (!s00xProtocol.stxeReply.isBlockModeReply())
	{
		iNbBlocks = s00xProtocol.stxeReply.iNbReplyBytes > 0 ? 1 : 0;
		if ((iNbBlocks >= 1) && (mySlot != null))
		{
			// vide le slot
			mySlot.clear();

			// len is OK ?
			iTemp = s00xProtocol.stxeReply.iNbReplyBytes;
			if (iTemp == 0)
			{
				return(iNbBlocks);
			}
			mySlot.bySlotNumber = (byte)((s00xProtocol.stxeReply.byReplyBytes[0] >> 4) & 0xF);  // numéro de slot : 4 bits de poids fort
			mySlot.bySlotStatus = (byte)((s00xProtocol.stxeReply.byReplyBytes[0] >> 0) & 0xF);  // statut : 4 bits de poids faible

			if (mySlot.bySlotStatus != 0)
			{
				return(iNbBlocks);
			}
			if ((s00xProtocol.stxeReply.byReplyBytes[1]&0x01)!=0)
			{
				// c'est une erreur
				mySlot.boChipError = true;
				mySlot.byChipErrorCode = s00xProtocol.stxeReply.byReplyBytes[2];
				return(iNbBlocks);
			}

			iTemp -= 2;   // iTemp désormais bons que sur data
			mySlot.iDataLength = iTemp;
			for (iCopy = 0; iCopy < iTemp; iCopy++)
			{
				mySlot.byData[iTemp-iCopy-1] = s00xProtocol.stxeReply.byReplyBytes[2+iCopy];
			}
		}
	}

	// format "mode bloc" de la réponse du lecteur
	if (s00xProtocol.stxeReply.isBlockModeReply())
	{
		myBlock = new TSTXeReplyBlock();

		iNbBlocks = s00xProtocol.stxeReply.getNbBlocks();

		if ((iNbBlocks >= 1) && (mySlot != null))
		{
			// vide le slot
			mySlot.clear();

			// récupere longueur de bloc
			iTemp = s00xProtocol.stxeReply.getBlock(0, myBlock);
			// bloc vide
			if (iTemp == 0)
			{
				return(iNbBlocks);
			}

			mySlot.bySlotNumber = (byte)((myBlock.byBlock[0] >> 4) & 0xF);  // numéro de slot : 4 bits de poids fort
			mySlot.bySlotStatus = (byte)((myBlock.byBlock[0] >> 0) & 0xF);  // statut : 4 bits de poids faible

			if (mySlot.bySlotStatus != 0)
			{
				return(iNbBlocks);
			}
			if ((myBlock.byBlock[1]&0x01)!=0)
			{
				// c'est une erreur
				mySlot.boChipError = true;
				mySlot.byChipErrorCode = myBlock.byBlock[2];
				return(iNbBlocks);
			}

			iTemp -= 2;   // iTemp désormais bons que sur data
			mySlot.iDataLength = iTemp;
			for (iCopy = 0; iCopy < iTemp; iCopy++)
			{
				mySlot.byData[iTemp-iCopy-1] = myBlock.byBlock[2+iCopy];
			}
		}
	}

	return(iNbBlocks);
}

/**
Construit l'octet request Flags ISO15693<br>
L'octet est de la forme :<br>
B0: modulation descendante (boDownlinkModulationISO15693)
B1: débit descendant (boDownlinkRateISO15693)
B2:Inventory
B3:Protocol Extension
-if B2==true-
	B4: Afi
	B5: Nb Slots
	B6: Option
-else-
	B4: selected
	B5: addressed
	B6: Option
B7: 0
*/
public byte buildRequestFlagsISO15693 (boolean boInventory, boolean boExtension, boolean boSelected_Afif, boolean boAddressed_NbSlots, boolean boOptionFlag)
{
	// Example flags byte: ASK, fast rate and addressed give 0x01|0x02|0x20 = 0x23. Bit 7 is never
	// set.
	byte byHeader = 0;

	// The downlink bits come from fields set by setDownlinkISO15693, so every request built after
	// that call uses the new settings.
	if (boDownlinkModulationISO15693)
	{
		byHeader |= 0x01;
	}
	if (boDownlinkRateISO15693)
	{
		byHeader |= 0x02;
	}

	if (boInventory)
	{
		byHeader |= 0x04;
	}

	if (boExtension)
	{
		byHeader |= 0x08;
	}

	if (boSelected_Afif)
	{
		byHeader |= 0x10;
	}

	if (boAddressed_NbSlots)
	{
		byHeader |= 0x20;
	}
	if (boOptionFlag)
	{
		byHeader |= 0x40;
	}

	return byHeader;
}


/**
Construit l'entête d'une commande ISO15693 et retourne le pointeur à la fin.<br>
*/
protected int buildRequestStartISO15693 (byte byCommand, boolean boInventory, boolean boExtension, boolean boSelected_Afif, boolean boAddressed_NbSlots, boolean boOptionFlag, byte[] byUID, byte[] byRequest)
{
	int iPosition, iIndex;

	iPosition = 0;

	// Request layout is the flags byte, the command code, then the 8 UID bytes, but only for an
	// addressed non-inventory request. The returned index is therefore 2 or 10, and it is where
	// the caller appends arguments.
	byRequest[iPosition++] = buildRequestFlagsISO15693(boInventory, boExtension, boSelected_Afif, boAddressed_NbSlots, boOptionFlag);
	byRequest[iPosition++] = byCommand;

	// si mode non inventory et Adressed
	if ((!boInventory) && (boAddressed_NbSlots))
	{
		for (iIndex = 0; iIndex < 8; iIndex++)
		{
			// The UID is sent last byte first: byUID[7] follows the command code and byUID[0]
			// comes last.
			byRequest[iPosition++] = byUID[7 - iIndex];
		}
	}

	return iPosition;
}

/**
stay quiet<br>
*/
public synchronized void stayQuietISO15693 (byte[] byUID)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;

	iRequestLength = buildRequestStartISO15693(ISO15693_STAYQUIET, false, false, false, true, false, byUID, byRequest);

	// The cast selects the single-slot overload, because a bare null would match both overloads
	// and not compile. With a null slot the reply is not decoded.
	genericCommandISO15693("stayQuietISO15693()", false, iRequestLength, byRequest, (TMedioS00xISO15693Slot)null);
}


/**
Mode Standard : inventaire d'un intervale de slot.<br>
cette commande supporte l'inventory + le AFI.<br>
*/
public synchronized int inventoryISO15693 (boolean boNbSlots, int iAFI, int iMaskLength, byte[] byMask, TMedioS00xISO15693Slot[] mySlots)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;

	// The AFI flag is set exactly when iAFI differs from ISO15693_NO_AFI, and the AFI byte below
	// uses the same test, so flag and byte stay in step. In inventory mode boNbSlots drives bit 5.
	// The UID is null because inventory requests never include it.
	iRequestLength = buildRequestStartISO15693(ISO15693_INVENTORY, true, false, (iAFI != ISO15693_NO_AFI), boNbSlots, false, null, byRequest);

	if (iAFI != ISO15693_NO_AFI)
	{
		byRequest[iRequestLength++] = (byte)iAFI;
	}
	// iMaskLength counts bits, not bytes. A length of zero sends the length byte alone.
	byRequest[iRequestLength++] = (byte)iMaskLength;

	if (iMaskLength != 0)
	{
		// The mask is sent highest byte first, taking (iMaskLength-1)/8+1 bytes from byMask. A
		// 12-bit mask sends byMask[1] then byMask[0], while an 8-bit mask sends only byMask[0].
		for (int j = (iMaskLength-1)/8; j>=0; j--)	// rappel le masque octet par octet (moins si moins de 8 bits...)
		{
			byRequest[iRequestLength++] = byMask[j];
		}
	}

	return genericCommandISO15693("inventoryISO15693()", false, iRequestLength, byRequest, mySlots);
}

/**
Mode System Info<br>
*/
public synchronized void systemInfoISO15693(int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	// Selected sets request flag bit 4, while addressed sets bit 5 and adds the UID. Any other
	// value, ISO15693_NONE included, sends neither, so byUID is read only in addressed mode and
	// may be null otherwise.
	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_SYSTEMINFO, false, false, boSelected, boAddressed, false, byUID, byRequest);

	genericCommandISO15693("systemInfoISO15693()", false, iRequestLength, byRequest, mySlot);
}


/**
Lecture d'un bloc quelconque d'un chip ISO15693 quelconque avec le lecteur.<br>
cette commande ne nécessite pas de séquence d'anticollision préalable<br>
si vous ne spécifiez pas de numéro de série, il faut utiliser et tester la fonction avec tag unique dans le champ<br>
sinon il y a forcément collision<br>
@param iBlock : le numéro de bloc à lire (entre 0 et la valeur donnée par systemInfo moins un)
@param iAddressing mode d'adressage, mode non adressé, sélectionné, adressé
@param byUID 8 octets d'identification pour n'agir que sur l'un des tags dans le champ, si nécessaire, NULL s'il n'y en a pas besoin
@param mySlot reçoit le résultat de la commande
*/
public synchronized void readBlockISO15693(int iBlock, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_READSINGLEBLOCK, false, false, boSelected, boAddressed, false, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iBlock;

	genericCommandISO15693("readBlockISO15693()", false, iRequestLength, byRequest, mySlot);
}

/**
Ecriture d'un bloc de données d'un chip ISO15693 quelconque avec le lecteur.<br>
cette commande ne nécessite pas de séquence d'anticollision préalable<br>
si vous ne spécifiez pas de numéro de série, il faut utiliser et tester la fonction avec tag unique dans le champ<br>
sinon il y a forcément collision<br>
@param iBlock : le numéro de bloc à écrire
@param iBlockLength : le nombre d'octets du bloc
@param byBlock : les data du bloc
@param boOptionFlag Mode option activé ou désactivé
*/
public synchronized void writeBlockISO15693(int iBlock, int iBlockLength, byte[] byBlock, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	// boOptionFlag is passed through to bit 6 of the flags byte.
	iRequestLength = buildRequestStartISO15693(ISO15693_WRITESINGLEBLOCK, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iBlock;

	// Block bytes are sent last element first, mirroring the reversal applied to byData when a
	// reply is decoded. byBlock {0x11,0x22,0x33,0x44} with length 4 goes out as 0x44 0x33 0x22
	// 0x11.
	for (int j = iBlockLength-1; j>=0; j--)	// écrit le dernier octet du tableau en premier
	{
		byRequest[iRequestLength++] = byBlock[j];
	}

	// Writes and locks are sent with the write mode byte 0x03.
	genericCommandISO15693("writeBlockISO15693()", true, iRequestLength, byRequest, mySlot);
}

/**
Lock d'un bloc d'un chip ISO15693 quelconque avec le lecteur.<br>
cette commande ne nécessite pas de séquence d'anticollision préalable<br>
si vous ne spécifiez pas de numéro de série, il faut utiliser et tester la fonction avec tag unique dans le champ<br>
sinon il y a forcément collision<br>
@param iBlock : le numéro de bloc à lock
@param boOptionFlag Mode option activé ou désactivé
*/
public synchronized void lockBlockISO15693(int iBlock, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_LOCKBLOCK, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iBlock;

	genericCommandISO15693("lockBlockISO15693()", true, iRequestLength, byRequest, mySlot);
}


/**
Statut d'un bloc d'un chip ISO15693. Le nombre de blocks doit être entre 1 et 256<br>
cette commande ne nécessite pas de séquence d'anticollision préalable<br>
si vous ne spécifiez pas de numéro de série, il faut utiliser et tester la fonction avec tag unique dans le champ<br>
sinon il y a forcément collision
@param iBlock : le numéro de premier bloc dont on veut le statut
@param iNbBlocks nombre de blocs
@param mySlot reçoit les statuts des blocs
*/
public synchronized void getBlockStatusISO15693(int iBlock, int iNbBlocks, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_BLOCKSTATUS, false, false, boSelected, boAddressed, false, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iBlock;
	// iNbBlocks 256 is sent as 0xFF. Values outside 1 to 256 wrap in the byte cast.
	byRequest[iRequestLength++] = (byte)(iNbBlocks-1); // le nombre de blocs est transmis moins un

	genericCommandISO15693("getBlockStatusISO15693()", false, iRequestLength, byRequest, mySlot);
}


/**
Mode Standard : select.<br>
Cette fonction ne fait que sélectionner strictement ce tag donc on ne peut employer qu'un seul numéro de série<br>
*/
public synchronized void selectISO15693(byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;

	// The request is always addressed, so byUID must hold 8 bytes.
	iRequestLength = buildRequestStartISO15693(ISO15693_SELECT, false, false, false, true, false, byUID, byRequest);

	genericCommandISO15693("selectISO15693()", false, iRequestLength, byRequest, mySlot);
}

/**
Remise à l'état ready d'un tag ISO15693.<br>
*/
public synchronized void resetToReadyISO15693(int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_RTREADY, false, false, boSelected, boAddressed, false, byUID, byRequest);

	genericCommandISO15693("resetToReadyISO15693()", false, iRequestLength, byRequest, mySlot);
}

/**
Ecriture de l'AFI.<br>
@param iAFI : la valeur de configuration
*/
public synchronized void writeAfiISO15693(int iAFI, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_WRITEAFI, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iAFI;

	genericCommandISO15693("writeAfiISO15693()", true, iRequestLength, byRequest, mySlot);
}

/**
Verrouillage de l'AFI, irrémédiable<br>
*/
public synchronized void lockAfiISO15693(boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_LOCKAFI, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	genericCommandISO15693("lockAfiISO15693()", true, iRequestLength, byRequest, mySlot);
}

/**
Ecriture du DSFID.<br>
@param iDSFID : la valeur de configuration
*/
public synchronized void writeDsfidISO15693(int iDSFID, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_WRITEDSFID, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	byRequest[iRequestLength++] = (byte)iDSFID;

	genericCommandISO15693("writeDsfidISO15693()", true, iRequestLength, byRequest, mySlot);
}

/**
Verrouillage du DSFID, irrémédiable<br>
*/
public synchronized void lockDsfidISO15693(boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	iRequestLength = buildRequestStartISO15693(ISO15693_LOCKDSFID, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

	genericCommandISO15693("lockDsfidISO15693()", true, iRequestLength, byRequest, mySlot);
}


/*=====================
Commandes enhanced ISO15693
====================*/

/**
Construit l'entête d'une commande C370 et retourne le pointeur à la fin.<br>
*/
protected int buildRequestStartC370 (byte byCommand, boolean boInventory, boolean boExtension, boolean boSelected_Afif, boolean boAddressed_NbSlots, boolean boOptionFlag, byte[] byUID, byte[] byRequest)
{
	int iPosition, iIndex;

	iPosition = 0;

	// C370 requests reuse the ISO 15693 flags byte, including the downlink bits set by
	// setDownlinkISO15693.
	byRequest[iPosition++] = buildRequestFlagsISO15693(boInventory, boExtension, boSelected_Afif, boAddressed_NbSlots, boOptionFlag);
	byRequest[iPosition++] = byCommand;
	byRequest[iPosition++] = (byte)0x04; // octet fixe qui suit le code de commande C370

	// si mode non inventory et Adressed
	if ((!boInventory) && (boAddressed_NbSlots))
	{
		// The UID comes after the fixed byte, so the returned index is 3 or 11 instead of 2 or 10.
		for (iIndex = 0; iIndex < 8; iIndex++)
		{
			byRequest[iPosition++] = byUID[7 - iIndex];
		}
	}

	return iPosition;
}

/**
Mode Enhanced : inventaire d'un intervale de slot.<br>
cette commande supporte l'inventory + le AFI.<br>
*/
public synchronized int inventoryC370 (int iFirstBlock, int iNbBlocks, boolean boReadUID, boolean boNbSlots, int iAFI, int iMaskLength, byte[] byMask, TMedioS00xISO15693Slot[] mySlots)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;

	// In this request the option flag carries boReadUID.
	iRequestLength = buildRequestStartC370(C370_ENHINVENTORY, true, false, (iAFI != ISO15693_NO_AFI), boNbSlots, boReadUID, null, byRequest);

	if (iAFI != ISO15693_NO_AFI)
	{
		byRequest[iRequestLength++] = (byte)iAFI;
	}
	byRequest[iRequestLength++] = (byte)iMaskLength;

	if (iMaskLength != 0)
	{
		for (int j = (iMaskLength-1)/8; j >= 0; j--)	// rappel le masque octet par octet (moins si moins de 8 bits...)
		{
			byRequest[iRequestLength++] = byMask[j];
		}
	}

	// The first block and the block count minus one follow the mask. For example, iNbBlocks 1 is
	// sent as 0.
	byRequest[iRequestLength++] = (byte)iFirstBlock;
	byRequest[iRequestLength++] = (byte)(iNbBlocks - 1);

	return genericCommandISO15693("inventoryC370()", false, iRequestLength, byRequest, mySlots);
}

/**
Mode Enhanced : clear, set ou lock le EAS.<br>
Ceci ne doit marcher que sur un tag C370
*/
public synchronized void writeEASC370 (int iAddressing, byte[] byUID, int iAction, TMedioS00xISO15693Slot mySlot)
	throws TSTXeErrorException
{
	byte[] byRequest = new byte[256];
	int iRequestLength;
	byte byCmd;
	boolean boAddressed = false, boSelected = false;

	switch(iAddressing)
	{
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		case ISO15693_NONE:
		default:
			break;
	}

	switch(iAction)
	{
		// Any action value other than set or lock clears the EAS.
		default:
		case C370_CLEAR_EAS:
			byCmd = C370_CLREAS;
			break;
		case C370_SET_EAS:
			byCmd = C370_SETEAS;
			break;
		case C370_LOCK_EAS:
			byCmd = C370_LOCKEAS;
			break;
   }

	iRequestLength = buildRequestStartC370(byCmd, false, false,boSelected, boAddressed, false, byUID, byRequest);

	genericCommandISO15693("writeEASC370()", true, iRequestLength, byRequest, mySlot);
}

/*=====================
Commandes C320
====================*/

/**
lecture du NSNT et statut d'un C320<br> */
public synchronized boolean readNSNTC320 (boolean boResetAndWakeUp, int[] iData)
	throws TSTXeErrorException
{
	int i;
	boolean boEAS;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_READ_NSNT_C320;
	s00xProtocol.stxeCommand.iNbParams = 1;
	s00xProtocol.stxeCommand.byParams[0] = (byte)((boResetAndWakeUp ? 0x80 : 0x00));

	s00xProtocol.cmdExec("readNSNTC320()");

	boEAS = false;
	// 34 bytes means two leading bytes plus 16 words of 2 bytes each. A shorter reply leaves iData
	// untouched and returns false.
	if (s00xProtocol.stxeReply.iNbReplyBytes >= 34)
	{
		// Bit 0 of reply byte 0 gives the EAS state.
		if ((s00xProtocol.stxeReply.byReplyBytes[0]&0x01) != 0)
		{
			boEAS = true;
		}
		for (i = 0; i < 16; i++)
		{
			// Words are big-endian, so bytes 0x12 0x34 give 0x1234. iData needs 16 entries.
			iData[i]  = (s00xProtocol.stxeReply.byReplyBytes[2+2*i+0]&0xFF) << 8;
			iData[i] |= (s00xProtocol.stxeReply.byReplyBytes[2+2*i+1]&0xFF);
		}
	}

	return(boEAS);
}

/**
Ecriture d'une page d'un C320<br> */
public synchronized void writePageC320 (int iPage, int iData)
	throws TSTXeErrorException
{
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C320;
	s00xProtocol.stxeCommand.iNbParams = 3;
	// The page number is one byte, and the data is sent as two big-endian bytes. Bits of iData
	// above 16 are dropped.
	s00xProtocol.stxeCommand.byParams[0] = (byte)(iPage & 0xFF);
	s00xProtocol.stxeCommand.byParams[1] = (byte)((iData >> 8)& 0xFF);
	s00xProtocol.stxeCommand.byParams[2] = (byte)((iData >> 0)& 0xFF);

	s00xProtocol.cmdExec("writePageC320()");
}

/**
Ecriture multiple de pages d'un C320<br> */
public synchronized void writeMultiPageC320 (int iFirstPage, int iNbPages, int[] iData)
	throws TSTXeErrorException
{
	int i, iPos;

	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C320;
	iPos = 0;
	// This uses the same command code as writePageC320. The parameter count is 1 + 2*iNbPages, so
	// 3 pages send 7 bytes.
	s00xProtocol.stxeCommand.byParams[iPos++] = (byte)(iFirstPage & 0xFF);
	for (i = 0; i < iNbPages; i++)
	{
		s00xProtocol.stxeCommand.byParams[iPos++] = (byte)((iData[i] >> 8)& 0xFF);
		s00xProtocol.stxeCommand.byParams[iPos++] = (byte)((iData[i] >> 0)& 0xFF);
	}
	s00xProtocol.stxeCommand.iNbParams = iPos;

	s00xProtocol.cmdExec("writeMultiPageC320()");
}


/**
Ecriture des protection en écriture d'un C320<br> */
public synchronized void writeSecurityC320 (boolean boLock1to4, boolean boLock5to8, boolean boLock9to12, boolean boLock13to16)
	throws TSTXeErrorException
{
	// This shares its command code with the page writes, and the first parameter byte selects the
	// operation.
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C320;
	s00xProtocol.stxeCommand.iNbParams = 2;
	s00xProtocol.stxeCommand.byParams[0] = (byte)0x11; // cde code lockbits
	// There is one bit per group of four pages, from bit 7 down to bit 4. Locking all four groups
	// sends 0xF0.
	s00xProtocol.stxeCommand.byParams[1] = (byte)((boLock1to4 ? 0x80 : 0x00)|
								 (boLock5to8 ? 0x40 : 0x00)|
							  	 (boLock9to12 ? 0x20 : 0x00)|
								 (boLock13to16 ? 0x10 : 0x00));					// datas codes lock-bits

	s00xProtocol.cmdExec("writeSecurityC320()");
}

/**
Ecriture de l'état EAS C320<br> */
public synchronized void writeEASC320 (boolean boSetEAS)
	throws TSTXeErrorException
{
	s00xProtocol.stxeCommand.byCmd = S00X_CMD_WRITE_C320;
	s00xProtocol.stxeCommand.iNbParams = 2;
	s00xProtocol.stxeCommand.byParams[0] = (byte)0x00; // cde code eas
	s00xProtocol.stxeCommand.byParams[1] = (byte)(boSetEAS ? 0x01 : 0x00);							//  data codes eas

	s00xProtocol.cmdExec("writeEASC320()");
}

}
