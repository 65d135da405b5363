package taurus;

public class ContactRemoteImpl implements ContactRemote {
}
