import com.bridedor.protocol.stxe.TSTXeTCP;
import com.bridedor.reader.mediop0xx.TMedioP0xx;
import com.bridedor.reader.mediop0xx.TMedioP0xxISO15693Slot;

/**
 * Example : the version of a Medio P0xx reader on TCP, and the tags of one ISO15693 inventory
 * run with : java -cp target/classes example/ReaderInventory.java HOST PORT
 */
public class ReaderInventory {
  public static void main(String[] args) throws Exception {
    // HOST and PORT come from the command line : a missing argument or a port that is not a number
    // stops the example before any connection.
    TSTXeTCP line = new TSTXeTCP(args[0], Integer.parseInt(args[1]));
    TMedioP0xx reader = new TMedioP0xx(line);
    System.out.println(reader.getReaderVersion());

    TMedioP0xxISO15693Slot[] mySlots = TMedioP0xxISO15693Slot.createArray(17);
    int iNbTags = reader.autoInventoryISO15693(true, TMedioP0xx.ISO15693_NO_AFI, 16, mySlots);
    // only the first iNbTags slots are read.
    for (int i = 0; i < iNbTags; i++)
      System.out.println("tag " + mySlots[i].getDataAsString());

    line.close();
  }
}
