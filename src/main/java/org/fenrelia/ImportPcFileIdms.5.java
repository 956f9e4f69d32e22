package org.fenrelia;

// Helpers that read clause values (REDEFINES, ELEMENT LENGTH, POSITION, field names,
// PICTURE strings, level numbers) from a source line and build the picture-string descriptor.
public class ImportPcFileIdms
{

  //---------------------------------------------------------- getRedefinesName
  static String getRedefinesName(String szActLine)
  {
    String szRedefines = "";
    if (szActLine.length() == 0)
      return szRedefines;
    
    int nPos, nEnd;
    char cChar;
    // Periods become blanks so that a trailing period ends the name, e.g. "REDEFINES CUST-REC."
    // gives "CUST_REC".
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    // The appended blank ends the scan when the name is the last word on the line.
    szActLine += " ";
    
    // The leading blank in the search text means the keyword is not found at column 0.
    nPos = szActLine.indexOf(" REDEFINES ");
    if (nPos == -1)
      return szRedefines;
    
    // This lands on the space that ends " REDEFINES "; the loop below then skips it and any other
    // blanks.
    nPos += 10;
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
      szRedefines = szActLine.substring(nPos, nEnd);
    // Hyphens become underscores here; getFieldName keeps them.
    szRedefines = szRedefines.replace('-', '_');
    return szRedefines;
  }

  
//---------------------------------------------------------- getElementLength
  static int getElementLength(String szActLine)
  {
    int nElementLength = 0;
    if (szActLine.length() == 0)
      return nElementLength;
    
    int nPos, nEnd;
    char cChar;
    // Periods become blanks, so a terminating period does not reach the number parser.
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    nPos = szActLine.indexOf(" ELEMENT LENGTH IS ");
    if (nPos == -1)
      return nElementLength;
    
    nPos += " ELEMENT LENGTH IS ".length();
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
    {
      String szElementLength = szActLine.substring(nPos, nEnd);
      nElementLength = AgentCommunication.parseInt(szElementLength);
    }
    return nElementLength;
  }


  //--------------------------------------------------------------- getPosition
  static int getPosition(String szActLine)
  {
    int nPosition = 0;
    if (szActLine.length() == 0)
      return nPosition;
    
    int nPos, nEnd;
    char cChar;
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    nPos = szActLine.indexOf(" POSITION IS ");
    if (nPos == -1)
      return nPosition;
    
    nPos += " POSITION IS ".length();
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
    {
      String szPosition = szActLine.substring(nPos, nEnd);
      nPosition = AgentCommunication.parseInt(szPosition);
    }
    return nPosition;
  }


  //-------------------------------------------------------------- getFieldName
  static String getFieldName(String szActLine)
  {
    String szFieldName = "";
    int nPos = 0;
    // A line that does not start with a digit has its first word skipped, so a leading tag does
    // not count as the level number.
    if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
    {
      while (nPos < szActLine.length() && szActLine.charAt(nPos) != ' ')
        nPos++;
    }
    // Suche die erste Ziffer (Stufennummer)
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) >= '0' && szActLine.charAt(nPos) <= '9')
        break;
      nPos++;
    }
    // Stufennummer ueberspringen
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
        break;
      nPos++;
    }
    // Leerraum vor dem Feldnamen ueberspringen
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) > ' ')
        break;
      nPos++;
    }

    int nEnd = nPos;
    // The name ends at a blank or a period, e.g. "05 CUST-NAME PIC X." gives "CUST-NAME".
    String szDelimiter = " .";
    while (nEnd < szActLine.length())
    {
      if (szDelimiter.indexOf(szActLine.charAt(nEnd)) != -1)
      {
        break;
      }
      else
      {
        nEnd++;
      }
    }
    if (nEnd > nPos)
    {
      szFieldName = szActLine.substring(nPos, nEnd);
    }
    
    // No fieldname should start with a digit; prepend an 'A'
    if ("0123456789".contains(szFieldName.substring(0, 1)))
      szFieldName = "A" + szFieldName;
      
    return szFieldName;
  }


  //---------------------------------------------------------- getPictureString
  static String getPictureString(String szActLine)
  {
    // Periods are kept here because a PICTURE can contain a decimal point.
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    String szPictureString = getValueForTag(szActLine, " PICTURE IS");
    
    return szPictureString;
  } 


  //-------------------------------------------------------- parsePictureString
  static PictureStringStruct parsePictureString(ImportPcFile importPcFile,
                                                String szPictureString,
                                                int nUsage)
  {
    char cChar = 0, cLast = 0;
    String szZahl;
    int nZahlIndex, nPos;
    boolean bLetterOccured = false;
    boolean bEOccured = false;
    boolean bDecPointOccured = false;
   
    PictureStringStruct PSS = new PictureStringStruct();
    PSS.m_nUsage = nUsage;

    // USAGE 'F' and 'N' skip the PICTURE entirely and return fixed sizes (8 and 4) with m_nRc set
    // to 4; every other usage returns with m_nRc untouched.
    if (nUsage == 'F')
    {
      PSS.m_nHostLength = 8;
      PSS.m_nPcLength   = 8;
      PSS.m_nPrecision  = 8;
      PSS.m_nScale      = 8;
      PSS.m_bSigned     = false;
      PSS.m_nRc         = 4;
      return PSS;
    }
    if (nUsage == 'N')
    {
      PSS.m_nHostLength = 4;
      PSS.m_nPcLength   = 4;
      PSS.m_nPrecision  = 4;
      PSS.m_nScale      = 4;
      PSS.m_bSigned     = false;
      PSS.m_nRc         = 4;
      return PSS;
    }
    PSS.m_nHostLength = 0;
    PSS.m_nPcLength = 0;
    PSS.m_nPrecision = 0;
    PSS.m_nScale = 0;
    PSS.m_bSigned = false;
    
    importPcFile.traceLine(String.format("IDMS: Parsing PICTURE String '%s'", szPictureString));
    
    // Upper-casing lets lowercase pictures match the cases below.
    szPictureString = szPictureString.toUpperCase();
    
    for (nPos = 0; nPos < szPictureString.length(); nPos++)
    {
      cChar = szPictureString.charAt(nPos);
      if (cChar == 0)
        break;
      
      switch (cChar)
      {
        case '$': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '*': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '.': bDecPointOccured = true;
          break;
        case '+':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '-': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '/': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '0':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        case '9':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          // Digits after an E are exponent digits: they add length but neither precision nor
          // scale.
          if (bEOccured)
            break;
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        case 'B':
          bLetterOccured = true;
          if (nUsage == 'S')
          {
            PSS.m_nHostLength += 2;
            PSS.m_nPcLength += 2;
          }
          else
          {
            PSS.m_nHostLength += 1;
            PSS.m_nPcLength += 1;
          }
          break;
        // G forces usage 'S', which changes how later repeated B characters are sized.
        case 'G':
          bLetterOccured = true;
          PSS.m_nUsage = 'S';
          PSS.m_nHostLength += 2;
          PSS.m_nPcLength += 2;
          break;
        case 'N':
          PSS.m_nHostLength += 2;
          PSS.m_nPcLength += 2;
          break;
        case 'A':
        case 'X':
          bLetterOccured = true;
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case 'E':
          bEOccured = true;
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          // An E that follows a decimal point takes one extra byte.
          if (bDecPointOccured)
          {
            PSS.m_nHostLength++; 
            PSS.m_nPcLength++;
          }
          break;
        case 'P':
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        case 'S': PSS.m_bSigned = true;
          break;
        case 'V': bDecPointOccured = true;
          break;
        case 'Z':
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
      }
      // Repeat count "(n)": the previous character is counted n-1 more times
      if (cChar == '(')
      {
        szZahl = "";
        nZahlIndex = 0;
        int nEnd = ++nPos;
        while (szPictureString.charAt(nEnd) != ')')
        {
          nEnd++;
        }
        if (nEnd > nPos)
          szZahl = szPictureString.substring(nPos, nEnd);
        nZahlIndex = AgentCommunication.parseInt(szZahl);
        nPos = nEnd;
        // A count of 0 or less adds nothing; a count of 1 adds nothing extra, since the character
        // itself was already counted.
        if ( nZahlIndex > 0 )
        {
          nZahlIndex--;
          for (int i = 0; i < nZahlIndex; i++)
          {
            switch (cLast)
            {
              case '$':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '*':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '+':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '-':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '/':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '0':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case '9':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case 'B':
                bLetterOccured = true;
                if (PSS.m_nUsage == 'S')
                {
                  PSS.m_nHostLength += 2;
                  PSS.m_nPcLength += 2;
                }
                else
                {
                  PSS.m_nHostLength += 1;
                  PSS.m_nPcLength += 1;
                }
                break;
              case 'G':
                PSS.m_nHostLength += 2;
                PSS.m_nPcLength += 2;
                break;
              case 'N':
                PSS.m_nHostLength += 2;
                PSS.m_nPcLength += 2;
                break;
              case 'A':
              case 'X':
                bLetterOccured = true;
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case 'P':
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case 'V': 
                bDecPointOccured = true;
                break;
              case 'Z':
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
            }
          }
        }
      }
      // After a repeat count nPos points at ')', so cLast becomes ')' and a directly following
      // "(n)" adds nothing.
      cLast = szPictureString.charAt(nPos);
    }
    // A picture with a nonzero length and no A, X, B or G is numeric, so usage 'C' or '0' becomes
    // 'Z'.
    if (PSS.m_nHostLength != 0 && !bLetterOccured)
    {
      if (PSS.m_nUsage == 'C' || PSS.m_nUsage == '0')
        PSS.m_nUsage = 'Z';
    }
    importPcFile.traceLine(String.format("getting values (HostLen: %d, PcLen: %d, Prec: %d, Scale: %d, Signed: %c, Usage: %c).", 
        PSS.m_nHostLength, PSS.m_nPcLength, PSS.m_nPrecision, PSS.m_nScale, PSS.m_bSigned ? 'S' : 'U', PSS.m_nUsage));

    return PSS;
  }


  //------------------------------------------------------------ getLevelNumber
  static int getLevelNumber(String szActLine)
  {
    // -1 means no level number was found.
    int nLevelNumber = -1;
    if (szActLine == null || szActLine.length() == 0)
      return nLevelNumber;
    
    int nPos;
    nPos = 0;
    if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
    {
      while (nPos < szActLine.length() && szActLine.charAt(nPos) != ' ')
        nPos++;
    }
    char cChar0 = 0;
    char cChar1 = 0;
    char cChar2 = 0;
    // The bound needs two characters after the first digit, so a level number with nothing after
    // it gives -1.
    for (; nPos < szActLine.length()-2; nPos++)
    {
      cChar0 = szActLine.charAt(nPos);
      if (cChar0 < '0' || cChar0 > '9')
      {
        if (cChar0 == ' ' || cChar0 == '\t')
          continue;
        // The first character that is neither a digit nor a blank stops the search.
        break;
      }
      cChar1 = szActLine.charAt(nPos+1);
      // A single digit followed by a blank or tab is a one-digit level, e.g. "5 ".
      if (cChar1 == ' ' || cChar1 == '\t')
      {
        nLevelNumber = cChar0 - '0';
        break;
      }
      if (cChar1 >= '0' && cChar1 <= '9')
      {
        cChar2 = szActLine.charAt(nPos+2);
        if (cChar2 == ' ' || cChar2 == '\t')
        {
          nLevelNumber = (cChar0 - '0') * 10 + (cChar1 - '0');
          break;
        }
      }
    }
    return nLevelNumber;
  }

  
  //--------------------------------------------------------- lineEndsWithPoint
  static boolean lineEndsWithPoint(String szActLine)
  {
    boolean bLineEndsWithPoint = false;
    
    // Only the last period on the line counts: it must end the line or be followed by a blank or
    // control character, e.g. "PIC X.  " is true, "PIC 9.99" is false.
    int nPos = szActLine.lastIndexOf('.');
    if (nPos != -1)
    {
      if (nPos == (szActLine.length() -1))
      {
        bLineEndsWithPoint = true;
      }
      else if (nPos < (szActLine.length() -1))
      {
        char cChar = szActLine.charAt(nPos + 1);
        if (cChar <= ' ')
          bLineEndsWithPoint = true;
      }
    }
    return bLineEndsWithPoint;
  }
  
}
